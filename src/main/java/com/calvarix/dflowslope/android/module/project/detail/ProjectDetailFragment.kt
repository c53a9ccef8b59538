package com.calvarix.dflowslope.android.module.project.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentModel
import com.calvarix.dflowslope.android.module.project.detail.presentation.ProjectDetailView
import com.calvarix.dflowslope.android.module.project.detail.viewmodel.ProjectDetailViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.SharedDivisionalTimeCardViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import kotlinx.coroutines.launch

/**
 * Main fragment class for the project detail module.
 */
class ProjectDetailFragment : BaseNavHostFragment() {

    /**
     * Assigned in onCreate. Reading it earlier, or from a path that runs before onCreate, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ProjectDetailViewModel
    private lateinit var timeCardViewModel: SharedDivisionalTimeCardViewModel

    //region LIFE CYCLE FUNCS
    /**
     * Overridden function which lets us set the frag's saved instance bundle, if there is one.
     *
     * @param savedInstanceState Bundle of with any data saved by the navHost.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Retrieves the div root parcelable.
        val rootInfo = arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo")

        //Sets our viewmodels.
        this.viewModel = ProjectDetailViewModel(requireActivity().application)
        // Scoped to parent rather than to this fragment, so other users of the same owner see the
        // job and context that setTimeCardInfo writes here. parent must be a ViewModelStoreOwner.
        this.timeCardViewModel = ViewModelProvider(parent).get(SharedDivisionalTimeCardViewModel::class.java)

        //Sets our rootInfo.
        this.viewModel.rootInfo = rootInfo
    }

    /**
     * Overridden function which lets us set and return our View object for the fragment.
     *
     * @param inflater LayoutInflater which will inflate the fragment's layout.
     * @param container ViewGroup parent container containing our fragment.
     * @param savedInstanceState Bundle of previously saved data.
     *
     * @return View is our fragment's view object.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Read once here and captured, so the composable is handed the parent as it stood when the
        // view was created.
        val navHost = this.parent

        //Establish our compose view...
        return ComposeView(requireContext()).apply {

            //update the compose view to contain our composable, ProjectDetailView...
            setContent {

                //call our projectdetailview.
                ProjectDetailView(
                    viewModel = this@ProjectDetailFragment.viewModel,
                    navHost = navHost
                )
            }
        }
    }

    /**
     * Overridden function that facilitates any view lifecycle observables we need to create during
     * the view created event.
     *
     * @param view View which is the actual fragment view object.
     * @param savedInstanceState Bundle which contains saved state for the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Relies on viewModel having been set in onCreate, which always runs before onViewCreated.
        this.setupBasicObservables(this.viewModel, this.parent)
    }

    /**
     * Overridden function used to set the selected theme.
     */
    override fun onResume() {
        super.onResume()

        //Changes our theme.
        changeFragmentTheme(R.color.project_module, R.color.project_module_dark)

        //Sets up toolbar/user interaction behavior.
        this.parent.toggleBottomNav(false)
        // This is a generic label that shows until the fetch finishes and the project name
        // replaces it.
        this.parent.setTitle(getString(R.string.label_project_info))
        this.parent.fragTag = TAGNAMES.ProjectDetailFragment.name
        this.parent.supportActionBar?.setDisplayHomeAsUpEnabled(true) //clickable up button.
        this.parent.menuItemId = R.id.navigation_project_search_activity
        this.parent.supportActionBar?.show()

        //Wraps the server request.
        this.serverRequestWrapper {

            //Fetches the object related to the current main object id. (used in drill down)
            val rootId: Int = this.viewModel.rootInfo?.rootId ?: 0
            // This runs on every resume, so the project is fetched again each time the fragment
            // comes back to the foreground. A missing fragRootInfo argument sends rootId 0.
            this.viewModel.fetchData(projectId = rootId) {

                //Sets appbar label.
                this.lifecycleScope.launch {
                    // lifecycleScope runs this on the main thread and cancels it if the fragment
                    // is destroyed before the callback fires.
                    this@ProjectDetailFragment.parent.setTitle(it.name)
                }

                //Sets the contextual info for the time card.
                this.setTimeCardInfo(it)
            }
        }
    }
    //endregion

    //region API RELATED
    /**
     * Overridden function called when the user has to be logged out.
     *
     * @param message String the error message that we want to pass to the login activity.
     */
    override fun doLogout(message: String) {

        //Stores the current root info on the activity's intent.
        val rootInfo = this.viewModel.rootInfo
        // The root info is written to the activity's intent before LOGOUT runs, so it is already
        // there when the logout starts. Without root info nothing is stored.
        if (rootInfo != null) {
            this.activity?.intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, rootInfo)
        }

        //Run the logout.
        CalvarixApp.LOGOUT(this.activity, message)
    }
    //endregion

    /**
     * Function takes in the project that's being displayed, and updates the time card view model's
     * context and job.
     *
     * @param model ProjectDetailFragmentModel which is the project being displayed.
     */
    private fun setTimeCardInfo(model: ProjectDetailFragmentModel) {
        // The label is built from the fetched project. For example, id 42 and name "Main St" give
        // "PRJ #42: Main St".
        this.timeCardViewModel.contextOn = true
        this.timeCardViewModel.job = DfDivisionalRootInfo(
            DfRootObject.Root.PROJECT.toString(),
            model.id,
            "PRJ #" + model.id + ": " + model.name,
            model.divisionId
        )
    }
}
