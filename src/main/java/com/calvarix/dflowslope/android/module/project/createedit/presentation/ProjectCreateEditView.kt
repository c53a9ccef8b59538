/*
 * Renders the project create/edit screen from a view model: a scaffold whose top bar submits or
 * closes the modal drawer, wrapping a drawer whose content is a single lazy list. Loading state,
 * data model and form lists are read from the view model, and the screen is drawn only once all
 * three are non-null. Pressing done calls submitEdit with a callback that navigates back.
 */
package com.calvarix.dflowslope.android.module.project.createedit.presentation

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawer
import com.calvarix.dflowslope.android.compose.component.simplescaffold.SimpleScaffold
import com.calvarix.dflowslope.android.compose.component.topbar.CreateEditTopBar
import com.calvarix.dflowslope.android.module.project.createedit.presentation.section.ProjectCreateEditGeneralErrorsSection
import com.calvarix.dflowslope.android.module.project.createedit.presentation.section.ProjectCreateEditInformationSection
import com.calvarix.dflowslope.android.module.project.createedit.viewmodel.ProjectCreateEditViewModel

import kotlinx.coroutines.launch

@Composable
fun ProjectCreateEditView(viewModel: ProjectCreateEditViewModel, navHost: NavHostActivity) {

    // Loading and form lists are read through .value, while the data model is read directly from
    // the view model.
    val loading = viewModel.loading.value
    val model = viewModel.dataModel
    val formLists = viewModel.formLists.value

    // Nothing is shown until loading state, data model and form lists are all available
    if (loading != null && model != null && formLists != null) {

        // The coroutine scope comes from rememberCoroutineScope, so it is tied to the top bar's
        // place in the composition, and closeModalDrawer runs inside a coroutine launched from it.
        // submitEdit receives a lambda that pops the back stack, and submitEdit decides when that
        // lambda runs.
        SimpleScaffold(
            vm = viewModel,
            topBar = {
                val coroutineScope = rememberCoroutineScope()
                val modalDrawerOpen = viewModel.modalDrawerState.value.isOpen

                CreateEditTopBar(
                    titleResourceId = R.string.title_fragment_project_edit,
                    colorResourceId = R.color.project_module,
                    navHost = navHost,
                    modalDrawerOpen = modalDrawerOpen,
                    onDonePressed = { viewModel.submitEdit({ navHost.navController.popBackStack() }) },
                    closeModalDrawer = { coroutineScope.launch {viewModel.closeModalDrawer()} }
                )
            }
        ) {
            // The drawer takes the same view model and nav host, and the list content sits inside
            // it.
            SimpleModalDrawer(
                vm = viewModel,
                navHost = navHost,
                content = {
                    LazyColumn {
                         // Both sections receive the LazyColumn's scope as this and add their
                         // items to one list, with error items placed before information items.
                         ProjectCreateEditGeneralErrorsSection(
                            viewModel = viewModel,
                            lazyListScope = this
                        )
                        ProjectCreateEditInformationSection(
                            viewModel = viewModel,
                            lazyListScope = this
                        )
                    }
                }
            )
        }

    }

}
