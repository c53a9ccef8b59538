/*
 * Builds the "Other" block of a project detail list: a section header followed by six clickable
 * rows that open related records or labor screens. Each row reads the project model once, when the
 * section is added to the list, and shows counts taken from it. Clicks check the view model's
 * current roles or permissions at tap time. When a check passes, the row navigates through the
 * host activity and returns early. Otherwise it asks the view model to show an alert whose title
 * and message were resolved while the row was composed.
 */
package com.calvarix.dflowslope.android.module.project.detail.presentation.section

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.general.VerticalHeaderFieldItem
import com.calvarix.dflowslope.android.compose.component.util.HorizontalDFSectionHeader
import com.calvarix.dflowslope.android.compose.component.util.generateMissingPermissionString
import com.calvarix.dflowslope.android.compose.component.util.generateMissingRoleString
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentModel
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentPermissions
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentUserRoles
import com.calvarix.dflowslope.android.module.project.detail.viewmodel.ProjectDetailViewModel
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * Adds items to the given lazy list scope rather than drawing them, so the caller decides where in
 * the list this section appears.
 */
fun ProjectOtherSection(viewModel: ProjectDetailViewModel, navHost: NavHostActivity, lazyListScope: LazyListScope) {
    // The model value must already be a non-null ProjectDetailFragmentModel when this runs, or the
    // cast throws; every row's callback keeps this one snapshot, so id, name and counts reflect
    // the moment the section was added.
    val model = viewModel.model.value as ProjectDetailFragmentModel
    lazyListScope.item { HorizontalDFSectionHeader(title = stringResource(id = R.string.drawer_menu_other)) }
    lazyListScope.item {
        // Alert texts are resolved here because stringResource is composable and cannot be called
        // from inside the click callback.
        val cantOpenEvents = stringResource(id = R.string.alert_cant_open_events)
        val permissionMissingEvents = generateMissingRoleString(listOf(DfEnums.MobileUserRole.EVENT_VIEW))
        // Roles are cast inside the callback so each tap sees the latest role state; a null roles
        // value counts as not allowed.
        VerticalHeaderFieldItem(title = stringResource(id = R.string.title_activity_events_detail), value = model.eventCount.toString(), isClickable = true, callback = {
            val roles = viewModel.roles.value as ProjectDetailFragmentUserRoles?
            if (roles != null && roles.eventView) {
                // The event list is opened through the legacy detail navigation, with the project
                // as the source root and the project name as the source record label.
                KotlinUtil.legacyDetailViewNav(
                        navHost,
                        rootId = model.id,
                        rootTo = DfRootObject.Root.EVENT,
                        rootFrom = DfRootObject.Root.PROJECT,
                        fromRecordName = model.name
                );
                // Returning here skips the alert below, which is reached only when the role check
                // fails.
                return@VerticalHeaderFieldItem
            }
            viewModel.showAlertDialog(cantOpenEvents, permissionMissingEvents)
        })
    }
    lazyListScope.item {
        val cantOpenCorrespondences = stringResource(id = R.string.alert_cant_open_correspondences)
        val permissionMissingCorrespondences = generateMissingRoleString(listOf(DfEnums.MobileUserRole.CORRESPONDENCE_VIEW))
        VerticalHeaderFieldItem(title = stringResource(id = R.string.label_correspondences), value = model.correspondenceCount.toString(), isClickable = true, callback = {
            val roles = viewModel.roles.value as ProjectDetailFragmentUserRoles?
            if (roles != null && roles.correspondenceView) {
                // Correspondences follow the same legacy path as events, differing only in the
                // target root.
                KotlinUtil.legacyDetailViewNav(
                        navHost,
                        rootId = model.id,
                        rootTo = DfRootObject.Root.CORRESPONDENCE,
                        rootFrom = DfRootObject.Root.PROJECT,
                        fromRecordName = model.name
                );
                return@VerticalHeaderFieldItem
            }
            viewModel.showAlertDialog(cantOpenCorrespondences, permissionMissingCorrespondences)
        })
    }
    lazyListScope.item {
        val cantOpenFieldReports = stringResource(id = R.string.alert_cant_open_field_reports)
        val permissionMissingFieldReports = generateMissingRoleString(listOf(DfEnums.MobileUserRole.FIELD_REPORT_VIEW))
        VerticalHeaderFieldItem(title = stringResource(id = R.string.label_field_reports), value = model.fieldReportCount.toString(), isClickable = true, callback = {
            val roles = viewModel.roles.value as ProjectDetailFragmentUserRoles?
            if (roles != null && roles.fieldReportView) {
                // Field reports use a fragment action instead, passing the project id, the PROJECT
                // root name as a string, and the project name.
                KotlinUtil.fragToDetailFragNav(navHost, R.id.action_projectDetailFragment_to_fieldReportListFragment, model.id, DfRootObject.Root.PROJECT.toString(), model.name)
                return@VerticalHeaderFieldItem
            }
            viewModel.showAlertDialog(cantOpenFieldReports, permissionMissingFieldReports)
        })
    }
    lazyListScope.item {
        val cantOpenSiteTags = stringResource(id = R.string.alert_cant_open_site_tags)
        val permissionMissingSiteTags = generateMissingRoleString(listOf(DfEnums.MobileUserRole.SITE_TAG))
        VerticalHeaderFieldItem(title = stringResource(id = R.string.label_site_tags), value = model.siteTagCount.toString(), isClickable = true, callback = {
            val roles = viewModel.roles.value as ProjectDetailFragmentUserRoles?
            if (roles != null && roles.siteTag) {
                // Site tags open a map screen through the same fragment action helper.
                KotlinUtil.fragToDetailFragNav(navHost, R.id.action_projectDetailFragment_to_siteTagMapFragment, model.id, DfRootObject.Root.PROJECT.toString(), model.name)
                return@VerticalHeaderFieldItem
            }
            viewModel.showAlertDialog(cantOpenSiteTags, permissionMissingSiteTags)
        })
    }
    lazyListScope.item {
        val labor = stringResource(id = R.string.title_error_cannot_manage_labor)
        val permissionSoftLabor = stringResource(id = R.string.prj_labor_requirements)
        // The missing-permission text includes the project's division name.
        val permissionHardLabor = generateMissingPermissionString(listOf(DfEnums.MobilePermissionType.TIME_CARD_VIEW), model.divisionName)
        // The row has no value, so it shows only a title; the click needs both the project flag
        // and the time card view permission to navigate.
        VerticalHeaderFieldItem(title = stringResource(id = R.string.field_ticket_manage_labor), isClickable = true, callback = {
            if (model.canCreateLabor) {
                val permissions = viewModel.permissions.value as ProjectDetailFragmentPermissions?
                if (permissions != null && permissions.timeCardView) {
                    // Navigation to the punch clock passes no arguments.
                    navHost.navController.navigate(R.id.action_projectDetailFragment_to_punchClockFragment)
                    return@VerticalHeaderFieldItem
                }
            }
            // Missing permission takes precedence over the project's labor requirements
            val permissions = viewModel.permissions.value as ProjectDetailFragmentPermissions?
            if (permissions == null || !permissions.timeCardView) {
                // Examples: canCreateLabor true with timeCardView false, or both false, land here
                // with the permission message. canCreateLabor false with timeCardView true falls
                // to the else branch with the labor requirements text.
                viewModel.showAlertDialog(labor, permissionHardLabor)
            } else {
                viewModel.showAlertDialog(labor, permissionSoftLabor)
            }
        })
    }
    lazyListScope.item {
        // Mirrors the manage-labor row, but gates on the labor create permission and opens the
        // create-labor screen with the project's identity.
        val cannotCreateLaborTitle = stringResource(id = R.string.title_error_cannot_create_labor)
        val permissionLabor = stringResource(id = R.string.prj_labor_requirements)
        val permissionHardLaborCreate = generateMissingPermissionString(listOf(DfEnums.MobilePermissionType.PRJ_LABOR_CREATE), model.divisionName)
        VerticalHeaderFieldItem(title = stringResource(R.string.prj_add_manual_labor), isClickable = true, callback = {
            if (model.canCreateLabor) {
                val permissions = viewModel.permissions.value as ProjectDetailFragmentPermissions?
                if (permissions != null && permissions.laborCreate) {
                    // Both the project flag and laborCreate must be true to reach this navigation.
                    KotlinUtil.fragToDetailFragNav(navHost, R.id.action_projectDetailFragment_to_createLaborFragment, model.id, DfRootObject.Root.PROJECT.toString(), model.name)
                    return@VerticalHeaderFieldItem
                }
            }
            val permissions = viewModel.permissions.value as ProjectDetailFragmentPermissions?
            if (permissions == null || !permissions.laborCreate) {
                // A null or false laborCreate always gives the permission message, whatever
                // canCreateLabor says.
                viewModel.showAlertDialog(cannotCreateLaborTitle, permissionHardLaborCreate)
            } else {
                // Reached only when laborCreate is true but canCreateLabor is false, so the alert
                // points at the project's labor requirements.
                viewModel.showAlertDialog(cannotCreateLaborTitle, permissionLabor)
            }
        })
    }
}
