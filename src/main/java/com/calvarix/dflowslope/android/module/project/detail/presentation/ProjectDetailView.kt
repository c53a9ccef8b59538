/*
 * Renders the project detail screen once loading has finished and a model is present. The screen
 * is a scaffold wrapping a modal drawer, which holds a lazy column of the information,
 * relationship and other sections, with the bottom bar actions from projectDetailBottomBarItems.
 * The list's scroll state is kept on the view model rather than in the composition. The edit
 * action replaces that state before navigating away.
 */
package com.calvarix.dflowslope.android.module.project.detail.presentation

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState

import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.simplealertdialog.SimpleAlertDialog
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawer
import com.calvarix.dflowslope.android.compose.component.simplescaffold.SimpleScaffold
import com.calvarix.dflowslope.android.module.project.detail.presentation.section.projectDetailBottomBarItems
import com.calvarix.dflowslope.android.module.project.detail.presentation.section.ProjectInformationSection
import com.calvarix.dflowslope.android.module.project.detail.presentation.section.ProjectOtherSection
import com.calvarix.dflowslope.android.module.project.detail.presentation.section.ProjectRelationshipSection
import com.calvarix.dflowslope.android.module.project.detail.viewmodel.ProjectDetailViewModel

@Composable
fun ProjectDetailView(viewModel: ProjectDetailViewModel, navHost: NavHostActivity) {
    // Null loading counts as finished, since only true blocks the screen. The non-null model check
    // comes first because projectDetailBottomBarItems force-unwraps that model.
    if (viewModel.loading.observeAsState().value != true && viewModel.model.value != null) {
        SimpleScaffold(
            viewModel = viewModel,
            content = {
                SimpleModalDrawer(
                    viewModel = viewModel,
                    content = {
                        LazyColumn(
                            state = viewModel.lazyListState,
                            content = {
                                ProjectInformationSection(viewModel, this)
                                ProjectRelationshipSection(viewModel, navHost, this)
                                ProjectOtherSection(viewModel, navHost, this)
                            }
                        )
                    }
                )
            },
            bottomBarItems = projectDetailBottomBarItems(viewModel, navHost)
        )
    }
    // Composed outside the condition, so alerts can still show while loading or when no model
    // exists.
    SimpleAlertDialog(viewModel)
}
