/*
 * Shows the project create/edit form as a Compose screen backed by an activity-scoped view model.
 * It loads data only on a fresh start or when no form exists yet. When the user returns from a
 * library search, the picked entry's description is appended to the note field named by the search
 * argument and to the drawer's long-text body. Before logout, the root info being edited is stored
 * on the activity intent.
 */
package com.calvarix.dflowslope.android.module.project.createedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModelProvider
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.library.datamodel.LibraryQuickFindDataModel
import com.calvarix.dflowslope.android.module.library.search.viewmodel.LibrarySearchViewModel
import com.calvarix.dflowslope.android.module.project.createedit.presentation.ProjectCreateEditView
import com.calvarix.dflowslope.android.module.project.createedit.viewmodel.ProjectCreateEditViewModel
import com.calvarix.dflowslope.android.module.project.createedit.viewmodel.ProjectCreateEditViewModelResult
import com.calvarix.dflowslope.android.util.TAGNAMES

class ProjectCreateEditFragment : BaseNavHostFragment() {
  private lateinit var viewModel: ProjectCreateEditViewModel
  private lateinit var libraryViewModel: LibrarySearchViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Both view models are scoped to the parent activity, so the form and the library search's
    // selection are shared across fragments.
    viewModel = ViewModelProvider(parent).get(ProjectCreateEditViewModel::class.java)
    libraryViewModel = ViewModelProvider(parent).get(LibrarySearchViewModel::class.java)

    // A fragment recreated with saved state (rotation) keeps the activity-scoped form as typed.
    if (savedInstanceState == null || viewModel.dataModel == null) {
      viewModel.clearFields()

      // The root info is null when no fragRootInfo argument was passed; doLogout later reads it.
      viewModel.rootInfo = arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo")

      serverRequestWrapper {
        viewModel.fetchData()
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return ComposeView(requireContext()).apply {
      setContent {
        ProjectCreateEditView(viewModel, this@ProjectCreateEditFragment.parent)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    setupBasicObservables(viewModel, parent, getString(R.string.validation_errors_occurred))

    // A pending library selection's argument names the target field: NOTES appends to notes,
    // RUNNING_NOTES to new running notes, and any other value changes neither.
    libraryViewModel.selection?.let { r ->
      val selection = r.data as LibraryQuickFindDataModel
      when (r.argument) {
        ProjectCreateEditViewModelResult.NOTES.name -> {
          viewModel.dataModel?.notes?.let { s -> s.value += selection.description }
        }

        ProjectCreateEditViewModelResult.RUNNING_NOTES.name -> {
          viewModel.dataModel?.newRunningNotes?.let { s -> s.value += selection.description }
        }
      }

      // The drawer body gets the description whatever the argument is, by replacing its
      // TextFieldValue with the old text plus the description.
      viewModel.drawerLongTextEditBodyText.value.text.let {
        viewModel.drawerLongTextEditBodyText.value = TextFieldValue(it + selection.description)
      }

    }
  }

  override fun onResume() {
    super.onResume()
    changeFragmentTheme(R.color.project_module, R.color.project_module_dark)
    parent.toggleBottomNav(false)
    parent.supportActionBar?.hide()
    parent.fragTag = TAGNAMES.ProjectCreateEditFragment.name
  }

  override fun doLogout(message: String) {
    viewModel.rootInfo?.let {
      // The intent then carries the root info under NAV_HOST_ROOT_OBJECT when logout runs.
      activity?.intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, it)
    }

    CalvarixApp.LOGOUT(activity, message)
  }
}
