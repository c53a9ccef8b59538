/*
 * Builds the project detail bottom bar: a selected details tab followed by edit, upload and
 * download actions. Every alert string is resolved while composing, because the onClick lambdas
 * are not composable and cannot call stringResource. Each action checks the permission flags from
 * the view model. Edit navigates through the nav host, while upload and download each start their
 * own list activity with intent extras. When a check fails, the action passes a title and a reason
 * to the view model's alert dialog, which ProjectDetailView composes.
 */
package com.calvarix.dflowslope.android.module.project.detail.presentation.section

import android.content.Intent

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.DownloadListActivity
import com.calvarix.dflowslope.android.activity.UploadListActivity
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.simplescaffold.bottombar.BottomBarItem
import com.calvarix.dflowslope.android.compose.component.util.generateMissingPermissionString
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentModel
import com.calvarix.dflowslope.android.module.project.detail.model.ProjectDetailFragmentPermissions
import com.calvarix.dflowslope.android.module.project.detail.viewmodel.ProjectDetailViewModel
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.mobile2.Utility
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

@Composable
fun projectDetailBottomBarItems(viewModel: ProjectDetailViewModel, navHost: NavHostActivity): List<BottomBarItem> {
    // Both values must already be set and of these concrete types, or the !! and the casts throw.
    // ProjectDetailView only checks the model before calling this.
    val model = viewModel.model.value!! as ProjectDetailFragmentModel
    val permissions = viewModel.permissions.value!! as ProjectDetailFragmentPermissions

    // Bottom Bar - Edit
    val alertCantEditProject = stringResource(R.string.alert_cant_edit_project)
    // The missing-permission text is built from the required permission type and the project's
    // division name.
    val alertMissingEditPermission = generateMissingPermissionString(listOf(DfEnums.MobilePermissionType.PRJ_EDIT), model.divisionName)
    val alertCantEditProjectDescription = stringResource(R.string.alert_cant_edit_project_description)

    // Bottom Bar - Upload
    val alertCantUpload = stringResource(R.string.alert_cant_upload)
    val alertMissingUploadPermission = generateMissingPermissionString(listOf(DfEnums.MobilePermissionType.PRJ_UPLOAD), model.divisionName)

    // Bottom Bar - Download
    val alertCantDownload = stringResource(R.string.alert_cant_download)
    val alertMissingDownloadPermission = generateMissingPermissionString(listOf(DfEnums.MobilePermissionType.PRJ_PHOTO_DOWNLOAD), model.divisionName)
    // The list order is the display order. The details item is marked selected and has no click
    // handler.
    return listOf(
        BottomBarItem(R.drawable.ic_remove_red_eye_black_24dp, R.string.bottom_nav_details, selected = true),
        BottomBarItem(R.drawable.ic_mode_edit, R.string.menuitem_edit, onClick = {
            if (model.canEdit && permissions.edit) {
                // Branch order matters: without the edit permission, the missing-permission reason
                // is shown even if canEdit is also false. With permissions.edit true and canEdit
                // false, the project description alert is shown instead. Resetting the shared list
                // state means that a fresh LazyListState, starting at the first item, is used when
                // this screen is composed again.
                viewModel.lazyListState = LazyListState()
                // Navigates to the create/edit destination, passing the project id, the PROJECT
                // root name and the project name.
                KotlinUtil.fragToDetailFragNav(navHost, R.id.action_projectDetailFragment_to_projectCreateEditFragment, model.id, DfRootObject.Root.PROJECT.toString(), model.name)
            } else if (!permissions.edit) viewModel.showAlertDialog(alertCantEditProject, alertMissingEditPermission)
            else viewModel.showAlertDialog(alertCantEditProject, alertCantEditProjectDescription)
        }),
        BottomBarItem(R.drawable.ic_file_upload, R.string.menuitem_upload, onClick = {
            if (permissions.upload) {
                val intent = Intent(navHost, UploadListActivity::class.java)
                // Upload uses the BASEROOT key for the root type, whereas download uses ROOT.
                intent.putExtra(KEYS.BASEROOT.label, DfRootObject.Root.PROJECT.toString())
                // When rootInfo is null, 0 is sent as the detail id.
                intent.putExtra(KEYS.DetailViewID.label, viewModel.rootInfo?.rootId ?: 0)
                intent.putExtra(KEYS.ServiceName.label, WebService.PROJECT.FOLDER_LIST.toString())
                navHost.startActivity(intent)
            } else viewModel.showAlertDialog(alertCantUpload, alertMissingUploadPermission)
        }),
        BottomBarItem(R.drawable.ic_file_download_24dp, R.string.menuitem_download, onClick = {
            if (permissions.photoDownload) {
                val intent = Intent(navHost, DownloadListActivity::class.java)
                intent.putExtra(KEYS.ROOT.label, DfRootObject.Root.PROJECT.toString())
                intent.putExtra(KEYS.DetailViewID.label, viewModel.rootInfo?.rootId ?: 0)
                // The delete and upload flags are forwarded so the download list receives this
                // project's permissions.
                intent.putExtra(KEYS.CAN_DELETE.label, permissions.photoDelete)
                intent.putExtra(KEYS.CAN_UPLOAD.label, permissions.upload)
                // The image document type's bit value is sent as an Int.
                intent.putExtra(KEYS.DOCUMENT_DOWNLOAD_TYPE.label, Utility.DOCUMENT_TYPE.IMAGE.bitValue.toInt())
                intent.putExtra(KEYS.ServiceName.label, WebService.DOCUMENT.DOCUMENT_ITEM_DOCINFO_FETCH.toString())
                navHost.startActivity(intent)
            } else viewModel.showAlertDialog(alertCantDownload, alertMissingDownloadPermission)
        })
    )
}
