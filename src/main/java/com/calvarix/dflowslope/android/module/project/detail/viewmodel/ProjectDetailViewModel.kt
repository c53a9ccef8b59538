/*
 * Holds the Compose state for a project detail screen and loads it over the network. fetchData
 * raises the loading flag and hands an anonymous delegate to ProjectRepository. On success the
 * delegate builds permissions, roles and the model from one GraphQL response, then runs the
 * caller's callback and retrofitSuccess. On failure it only forwards the error to retrofitFailure.
 * The remaining state backs the alert dialog, modal drawer and drawer text expansion interfaces
 * this class implements.
 */
package com.calvarix.dflowslope.android.module.project.detail.viewmodel

import android.app.Application

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.runtime.mutableStateOf

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.simplealertdialog.SimpleAlertDialogViewModel
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawerView
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.textexpansion.DrawerTextExpansionViewModel
import com.calvarix.dflowslope.android.compose.component.simplescaffold.SimpleScaffoldViewModel
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentModel
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentPermissions
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentUserRoles
import com.calvarix.dflowslope.android.networking.graphql.model.project.ProjectDetailFragmentGraphQLResponseAdapter
import com.calvarix.dflowslope.android.repository.ProjectRepository

class ProjectDetailViewModel(app: Application) : BaseViewModel(app),
    SimpleAlertDialogViewModel, SimpleScaffoldViewModel,
    DrawerTextExpansionViewModel {
    // Data
    var rootInfo: DfDivisionalRootInfo? = null
    /**
     * Null until the first successful fetch, so readers must handle a screen with no project
     * loaded.
     */
    val model = mutableStateOf<ProjectDetailFragmentModel?>(null)
    val permissions = mutableStateOf<ProjectDetailFragmentPermissions?>(null)
    val roles = mutableStateOf<ProjectDetailFragmentUserRoles?>(null)
    /**
     * Kept on the view model rather than created in a composable, so the list's scroll position
     * lives as long as the view model does.
     */
    var lazyListState = LazyListState()

    // AlertDialog
    override val alertTitleText = mutableStateOf("")
    override val alertBodyText = mutableStateOf("")
    override val showDialog = mutableStateOf(false)

    // SimpleModalDrawer / SimpleScaffold
    override val modalDrawerState =
        mutableStateOf(DrawerState(initialValue = DrawerValue.Closed))
    override val modalDrawerView = mutableStateOf(SimpleModalDrawerView.NONE)
    /**
     * Same color resource as moduleColor, so the drawer and the module share one color.
     */
    override val modalDrawerModuleColorResourceId = R.color.project_module
    override val modalDrawerTitleText = mutableStateOf("")

    // DrawerTextExpansion
    override val drawerExpansionBodyText = mutableStateOf(listOf<String>())

    override val moduleColor = R.color.project_module

    // Networking
    fun fetchData(projectId: Int, afterSuccess: (ProjectDetailFragmentModel) -> Unit) {
        // Set before the request starts; this method never clears it, so clearing is left to
        // retrofitSuccess or retrofitFailure.
        loading.value = true
        val delegate: RetrofitBaseDelegate<ProjectDetailFragmentGraphQLResponseAdapter> =
            object : RetrofitBaseDelegate<ProjectDetailFragmentGraphQLResponseAdapter>() {
                override fun success(result: ProjectDetailFragmentGraphQLResponseAdapter) {
                    // Permissions
                    permissions.value = ProjectDetailFragmentPermissions
                        .fromGraphQLResponse(
                            result.permissionsResponse,
                            result.projectResponse.division?.id ?: 0,
                        )
                    roles.value = ProjectDetailFragmentUserRoles
                        .fromGraphQLResponse(
                            result.userRolesResponse
                        )
                    // Model
                    val formsModel = ProjectDetailFragmentModel.fromGraphQLResponse(
                        result.projectResponse,
                        projectId,
                    )
                    // The state is assigned before afterSuccess runs, so the callback sees the new
                    // model in the view model as well as in its argument.
                    model.value = formsModel
                    afterSuccess(formsModel)
                    retrofitSuccess()
                }

                override fun failure(error: Throwable) {
                    // Failure leaves model, permissions and roles unchanged, so earlier data stays
                    // visible and nothing calls afterSuccess.
                    retrofitFailure(error)
                }
            }
        // The delegate is built before the request is sent, since the repository reports success
        // or failure through it.
        val networking = ProjectRepository.getInstance(app)
        networking.fetchProjectDetail(
            projectId,
            delegate,
        )
    }
}
