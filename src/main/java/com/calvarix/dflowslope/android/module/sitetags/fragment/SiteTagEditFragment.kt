/*
 * Shows the edit screen for one existing site tag. SiteTagEditFragment reads the tag, its root
 * info and the user's permission flags from its arguments into the view model in onCreate.
 * onCreateView then hosts InitEditForm in a ComposeView. InitEditForm asks the view model for the
 * tag by id and seeds the type, subtype and comments once the tag and the type list arrive. It
 * then renders the editable rows with an edit action in the top bar. BottomNavigationBar opens the
 * upload and download lists or confirms deletion, each gated by its permission flag. A positive
 * edited or deleted id from the view model shows a toast and leaves the screen.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.DownloadListActivity
import com.calvarix.dflowslope.android.activity.UploadListActivity
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.sitetags.model.SiteTagItem
import com.calvarix.dflowslope.android.module.sitetags.model.SubtypeItem
import com.calvarix.dflowslope.android.module.sitetags.model.TypeItem
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagCreateEditViewModel
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagMapViewModel
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.Utility
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class SiteTagEditFragment : BaseSiteTagFragment() {

    /**
     * Set from the fragment arguments in onCreate; stays null when the key is absent, which makes
     * onCreateView show an error toast instead of the form.
     */
    private var root: DfDivisionalRootInfo? = null

    /**
     * The tag being edited; only its id reaches the form, which reloads the full tag through the
     * view model.
     */
    private var marker: SiteTagItem? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        root = arguments?.getParcelable("fragRootInfo")
        marker = arguments?.getParcelable("MARKERDATA")

        // Each missing permission flag defaults to false, so every gated action answers with a
        // role-missing toast; a missing color string becomes empty.
        vm.hasDelete = arguments?.getBoolean("HASDELETE")?: false
        vm.rootColorInfo = arguments?.getString("ROOT_COLOR_INFO")?: ""
        vm.hasDeleteDoc = arguments?.getBoolean("HASDELETEDOC")?: false
        vm.hasUploadDoc = arguments?.getBoolean("HASUPLOADDOC")?: false
        vm.hasDownloadDoc = arguments?.getBoolean("HASDOWNLOADDOC")?: false

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.apply {
            setTitle("")
            fragTag = TAGNAMES.SiteTagEditFragment.name
        }

        setupBasicObservables(vm, parent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The form draws its own top bar through Scaffold, so the activity's action bar is hidden.
        parent.supportActionBar?.hide()

        // Copied into local vals so that the null check below still holds inside the content
        // lambda, which a mutable property would not allow.
        val root = root
        val item = marker
        val context = this.parent
        val composeView = ComposeView(requireContext())

        composeView.setContent {
            when (root != null && item != null) {
                true -> {
                    // The Color for the top bar is produced by setTheme from the root and the
                    // rootColorInfo string read in onCreate.
                    InitEditForm(item.id, mapVm, vm, setTheme(root, vm.rootColorInfo), vm.hasDelete, vm.hasDeleteDoc, vm.hasUploadDoc, vm.hasDownloadDoc)
                }
                false -> {
                    // Missing root info or marker: nothing to edit
                    context.showToast(context.getString(R.string.error_toast))
                }
            }
        }
        return composeView
    }
}


@Composable
fun InitEditForm(
    markerId: Int,
    mapVm: SiteTagMapViewModel,
    vm: SiteTagCreateEditViewModel,
    color: Color,
    hasDelete: Boolean,
    hasDeleteDoc: Boolean,
    hasUploadDoc: Boolean,
    hasDownloadDoc: Boolean
) {
    val networkStatus = vm.networkStatus.observeAsState()
    val siteTagInfo = vm.siteTagInfoLiveData.observeAsState()
    // True once the type list has arrived; the stored type is seeded again then, so that updateType
    // can fill the subtype list from it.
    val typesLoaded = !vm.typeListLiveData.observeAsState().value.isNullOrEmpty()
    // The defaults of 0 mean no edit or delete has finished yet; only ids above zero trigger the
    // exit effects below.
    val editedId = vm.editedIdLiveData.observeAsState(0)
    val deletedId = vm.deletedIdLiveData.observeAsState(0)
    val context = LocalContext.current
    // Every new network status is handed to HandleNetwork together with the current context.
    networkStatus.value?.let {
        HandleNetwork(it, context)
    }
    // The fetch is requested once per marker id, not on each recomposition of this form.
    LaunchedEffect(markerId) {
        // The fetched tag arrives through siteTagInfoLiveData, which drives everything below.
        vm.getSiteTag(markerId)
    }
    // Leave the form once the tag has been deleted or updated
    if ((deletedId.value ?: 0) > 0) {
        // Keying the effect on the id makes the toast and back navigation run once per deletion
        // rather than on every recomposition; mapVm.createdId is cleared before leaving.
        LaunchedEffect(deletedId.value) {
            Toast.makeText(context, context.getString(R.string.label_pin_delete_success), Toast.LENGTH_SHORT).show()
            mapVm.createdId.value = null
            // findActivity can yield null, in which case the toast still shows but the screen
            // stays open.
            context.findActivity()?.onBackPressed()
        }
    }
    // Same exit path as deletion, keyed on the edited id and using the update message.
    if ((editedId.value ?: 0) > 0) {
        LaunchedEffect(editedId.value) {
            Toast.makeText(context, context.getString(R.string.label_pin_update_success), Toast.LENGTH_SHORT).show()
            mapVm.createdId.value = null
            context.findActivity()?.onBackPressed()
        }
    }
    val item = siteTagInfo.value

    // Until siteTagInfoLiveData holds a tag, only the network handling and the effects above are
    // composed, so the screen stays blank.
    if (item != null) {
        // remember is used here only to run these calls once per loaded item, and its true result
        // is discarded. Example: a reload that yields an equal SiteTagItem, by data class
        // equality, does not run them again.
        remember(item) {
            vm.fetchTypeList()
            vm.updateComments(item.comments)
            true
        }
        remember(item, typesLoaded) {
            // The type is unpacked as id, text and subtype pairs into a TypeItem, each pair
            // becoming a SubtypeItem; a null subType leaves the stored subtype untouched.
            vm.updateType(TypeItem(item.type.first, item.type.second, item.type.third.map { SubtypeItem(it.first, it.second) }))
            item.subType?.let { vm.updateSubType(SubtypeItem(it.first, it.second)) }
            true
        }
        // The top bar's action passes the loaded item to vm.edit; a successful edit then surfaces
        // through editedIdLiveData and closes the form above.
        Scaffold(
            topBar = {
                OptionsMenu({ vm.edit(item) }, stringResource(R.string.label_site_tag_edit), color)
            },
            bottomBar = {
                BottomNavigationBar(
                    vm,
                    item.id,
                    context,
                    hasDelete,
                    hasDeleteDoc,
                    hasUploadDoc,
                    hasDownloadDoc
                )
            },
        ) {
            Column(
                modifier = Modifier.background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The rows take the loaded title, label and comments as starting values, while the
                // type and subtype menus read their choices from the view model seeded above.
                TitleRow(item.title, vm)
                LabelRow(vm, item.label)
                TypeRowMenu(vm)
                SubTypeRowMenu(vm)
                CommentsRow(item.comments, vm)
            }
        }
    }
}

@Composable
fun BottomNavigationBar(
    vm: SiteTagCreateEditViewModel,
    id: Int,
    context: Context,
    hasDelete: Boolean,
    hasDeleteDoc: Boolean,
    hasUploadDoc: Boolean,
    hasDownloadDoc: Boolean
) {
    // The order of this list is the left-to-right order of the bar's items.
    val items = listOf(
        NavigationItem.Upload, NavigationItem.Download, NavigationItem.Delete
    )
    BottomNavigation(backgroundColor = Color.LightGray) {
        // Starts at 0 until the view model reports a count; with 3 documents the download label
        // reads as its text followed by " (3)".
        val count = vm.docCountLiveData.observeAsState(0)
        // Called from the composition body, so the count is requested again each time this bar
        // recomposes.
        vm.getDocCount(id)
        // Remembered across recompositions, so the delete confirmation stays open until it is
        // confirmed or dismissed.
        val openDialog = remember { mutableStateOf(false) }
        // Items are told apart by their title string; any title other than Download, Upload or
        // Delete gets an empty label and a click that does nothing.
        items.forEach { item ->
            val labelItem = when (item.title) {
                "Download" -> "${stringResource(R.string.menuitem_download)} (${count.value})"
                "Upload" -> stringResource(R.string.menuitem_upload)
                "Delete" -> stringResource(R.string.menuitem_delete)
                else -> ""
            }
            // stringResource is composable and cannot be called inside onClick, so each
            // role-missing message is resolved here and names the role its action needs.
            val deleteErrorMsg = stringResource(R.string.role_missing, DfEnums.MobileUserRole.SITE_TAG_DELETE)
            val uploadErrorMsg = stringResource(R.string.role_missing, DfEnums.MobileUserRole.SITE_TAG_PHOTO_UPLOAD)
            val downloadErrorMsg = stringResource(R.string.role_missing, DfEnums.MobileUserRole.SITE_TAG_PHOTO_DOWNLOAD)
            // No item is ever marked selected, so the bar works as a row of action buttons.
            BottomNavigationItem(
                icon = {
                    Icon(
                        painter = painterResource(id = item.icon),
                        contentDescription = labelItem
                    )
                },
                label = { Text(text = labelItem) },
                alwaysShowLabel = true,
                selected = false,
                selectedContentColor = Color.Blue,
                unselectedContentColor = Color.DarkGray,
                onClick = {
                    when (item.title) {
                        "Delete" -> {
                            // Without the delete role only a toast is shown; with it, the
                            // confirmation dialog opens rather than deleting at once.
                            if (hasDelete) {
                                openDialog.value = true
                            } else Toast.makeText(context, deleteErrorMsg, Toast.LENGTH_SHORT).show()
                        }
                        "Download" -> {
                            if (hasDownloadDoc) {
                                // Opens the document list for this tag, limited to image
                                // documents, and passes on whether the user may delete or upload
                                // there.
                                Intent(context, DownloadListActivity::class.java).apply {
                                    putExtra(
                                        CalvarixApp.Intent.KEYS.ROOT.label,
                                        DfRootObject.Root.SITETAG.toString()
                                    )
                                    putExtra(
                                        CalvarixApp.Intent.KEYS.DetailViewID.label,
                                        id
                                    )
                                    putExtra(
                                        CalvarixApp.Intent.KEYS.CAN_DELETE.label,
                                        hasDeleteDoc
                                    )
                                    putExtra(
                                        CalvarixApp.Intent.KEYS.CAN_UPLOAD.label,
                                        hasUploadDoc
                                    )
                                    putExtra(
                                        CalvarixApp.Intent.KEYS.DOCUMENT_DOWNLOAD_TYPE.label,
                                        Utility.DOCUMENT_TYPE.IMAGE.bitValue.toInt()
                                    )
                                    putExtra(
                                        CalvarixApp.Intent.KEYS.ServiceName.label,
                                        WebService.DOCUMENT.DOCUMENT_ITEM_DOCINFO_FETCH
                                            .toString()
                                    )
                                }.also { ContextCompat.startActivity(context, it, null) }
                            } else
                                Toast.makeText(context, downloadErrorMsg, Toast.LENGTH_SHORT).show()
                        }
                        "Upload" -> {
                            if (hasUploadDoc) {
                                // Unlike the download intent, the root goes under the BASEROOT
                                // key, and no permission flags or document type are passed.
                                Intent(context, UploadListActivity::class.java).apply {
                                    putExtra(
                                        CalvarixApp.Intent.KEYS.BASEROOT.label,
                                        DfRootObject.Root.SITETAG.toString()
                                    )
                                    putExtra(
                                        CalvarixApp.Intent.KEYS.DetailViewID.label,
                                        id
                                    )
                                    putExtra(
                                        CalvarixApp.Intent.KEYS.ServiceName.label,
                                        WebService.DOCUMENT.SITE_TAG_FOLDER_LIST.toString()
                                    )
                                }.also {
                                    ContextCompat.startActivity(
                                        context,
                                        it,
                                        null
                                    )
                                }
                            } else
                                Toast.makeText(context, uploadErrorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                },
            )
        }
        // The dialog is composed only while openDialog is true; tapping outside it or pressing
        // Cancel just resets the flag.
        if (openDialog.value) {
            AlertDialog(
                onDismissRequest = {
                    openDialog.value = false
                },
                confirmButton = {
                    TextButton({
                        openDialog.value = false
                        // The dialog closes before the delete call; leaving the screen happens in
                        // InitEditForm once deletedIdLiveData reports a positive id.
                        vm.delete(id)
                    }) {
                        Text(text = "Yes")
                    }
                },
                dismissButton = {
                    TextButton({ openDialog.value = false }) {
                        Text(text = "Cancel")
                    }
                },
                backgroundColor = Color.White,
                title = {
                    Text(text = "Delete Site Tag")
                },
                text = {
                    Text(text = "Are you Sure you want to Delete This Site Tag ?")
                }
            )
        }
    }
}
