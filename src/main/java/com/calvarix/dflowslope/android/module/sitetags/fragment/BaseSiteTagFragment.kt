/*
 * Provides a base fragment for site-tag create and edit screens, together with the Compose rows
 * those screens are built from. The fragment fetches two view models scoped to the parent
 * activity, so every fragment under that activity shares them. The composables read LiveData from
 * the create/edit view model with observeAsState and hand user edits back through its update
 * methods, so the form's state lives in the view model rather than in the composables. setTheme
 * picks a module colour from the root kind and sets the parent's menu item as a side effect.
 * HandleNetwork turns a response status into a toast, a logout or a dialog.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.model.NetworkResponse
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagCreateEditViewModel
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagMapViewModel
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * Open so screens can extend it and share the view model setup, back navigation and theming below.
 */
open class BaseSiteTagFragment : BaseNavHostFragment() {


    /**
     * Both view models are lateinit and only assigned in onCreate, so reading either one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mapVm: SiteTagMapViewModel
    lateinit var vm: SiteTagCreateEditViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(parent) scopes the view model to the parent activity rather than
        // to this fragment, so each fragment of that activity gets the same instance, and it
        // survives configuration changes.
        vm = ViewModelProviders.of(parent)
            .get(SiteTagCreateEditViewModel::class.java)

        mapVm = ViewModelProviders.of(parent)
            .get(SiteTagMapViewModel::class.java)
        // createdId lives in the shared map view model, so it is cleared each time a site-tag
        // fragment is created; LiveData replays its latest value to new observers, which would
        // otherwise be handed an id left by an earlier screen.
        mapVm.createdId.value = null
    }


    override fun onDestroy() {
        super.onDestroy()
        // The shared vm outlives this fragment, so its state is reset here, unless the activity is
        // only being recreated for a configuration change.
        if (!parent.isChangingConfigurations) vm.clearVm()
    }

    /**
     * Back goes straight to siteTagMapFragment, popping every destination above it and keeping the
     * map itself (inclusive is false); if the map is not on the back stack, nothing is popped.
     */
    override fun fragmentBackPressed() {
        parent.navController.popBackStack(R.id.siteTagMapFragment, false)
    }

    /**
     * Maps root.root to a module colour and, as a side effect, sets parent.menuItemId to the
     * matching search navigation item. rootColorInfo is only consulted for field report items.
     * Example: FIELDREPORTITEM with rootColorInfo equal to WORKORDER's string gives the workorder
     * colour and workorder search item; any other rootColorInfo gives the project ones.
     */
    fun setTheme(root: DfDivisionalRootInfo, rootColorInfo: String): Color {
        // Fallback when root.root matches no branch: the colour stays black and menuItemId is left
        // untouched.
        var theme = Color(resources.getColor(R.color.black_color))

        // Compared against each enum value's toString, so root.root must hold exactly that string
        // form to match.
        when(root.root) {

            DfRootObject.Root.PROJECT.toString() -> {
                parent.menuItemId = R.id.navigation_project_search_activity
                theme = Color(resources.getColor(R.color.project_module))
            }
            DfRootObject.Root.FIELDREPORTITEM.toString() -> {

                if (rootColorInfo == DfRootObject.Root.WORKORDER.toString()) {
                    theme = Color(resources.getColor(R.color.workorder_module))
                    parent.menuItemId = R.id.navigation_workorder_search_activity

                } else {
                    theme = Color(resources.getColor(R.color.project_module))
                    parent.menuItemId = R.id.navigation_project_search_activity
                }
            }
            DfRootObject.Root.WORKORDER.toString() -> {
                parent.menuItemId = R.id.navigation_workorder_search_activity
                theme = Color(resources.getColor(R.color.workorder_module))
            }
            // Checklist items use the same colour and navigation item as work orders.
            DfRootObject.Root.CHECKLIST_ITEM.toString() -> {
                parent.menuItemId = R.id.navigation_workorder_search_activity
                theme = Color(resources.getColor(R.color.workorder_module))
            }
            DfRootObject.Root.BUILDING.toString() -> {
                parent.menuItemId = R.id.navigation_building_search_activity
                theme = Color(resources.getColor(R.color.building_module))
            }
        }
        return theme
    }



}


/**
 * Editable comments field whose text lives in vm.commentsLiveData; the comments argument is only
 * the value shown until the LiveData emits. Both typing and the result of the library search go
 * through vm.updateComments.
 */
@Composable
fun CommentsRow(comments: String?, vm: SiteTagCreateEditViewModel) {
    val libraryText by vm.commentsLiveData.observeAsState(comments)

    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.label_comments),
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.padding(10.dp))

            val focusManager = LocalFocusManager.current
            // Registered during composition so the same launcher is kept across recompositions;
            // the callback runs when EditTextAreaActivity returns, whatever its result code.
            val result =
                rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
                    val selectedText = result.data?.getStringExtra(KEYS.LIBRARY_SELECTED_TEXT.label)
                    vm.updateComments(selectedText.toString())
                }

            val context = LocalContext.current
            // Rebuilt on every recomposition with the current libraryText, so the edit screen
            // opens on the text as it stands when the icon is tapped.
            val intent: Intent = Intent(
                context,
                EditTextAreaActivity::class.java
            ).also {
                it.putExtra(KEYS.ServiceName.label, WebService.LIBRARY.SEARCH.toString())
                it.putExtra(KEYS.TEXT_TO_EDIT.label, libraryText ?: "")
                it.putExtra(KEYS.TEXT_TO_EDIT_TITLE.label, "Comments")
                it.putExtra(KEYS.CALLBACK_NUMBER.label, 0)
            }

            // maxLines caps the field at 15 visible lines; longer text scrolls inside it.
            TextField(
                value = libraryText ?: "",
                onValueChange = {
                    vm.updateComments(it)
                },
                modifier = Modifier.padding(2.dp),
                textStyle = TextStyle(fontSize = 16.sp),
                placeholder = { Text(stringResource(R.string.label_comments)) },
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_action_search),
                        contentDescription = "library search",
                        modifier = Modifier
                            .offset(x = 10.dp)
                            .clickable {
                                // Opens EditTextAreaActivity; the text it returns comes back
                                // through the launcher registered above.
                                result.launch(intent)
                            },
                    )
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                    }
                ),
                maxLines = 15,
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.White
                )
            )
        }

        Divider(color = Color.LightGray, thickness = 1.dp)
    }
}

/**
 * Edits the site-tag label; the red asterisk marks the field as required.
 */
@Composable
fun LabelRow(vm: SiteTagCreateEditViewModel, label: String) {
    // clearVm leaves the label null, not unset, so the passed label stands in for a null value.
    val labelLiveData = vm.labelLiveData.observeAsState().value ?: label
    // Runs on every recomposition, so whatever the field shows, including the fallback label, is
    // handed to updateLabel.
    vm.updateLabel(labelLiveData)

    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.label_site_tag_label),
                    fontSize = 16.sp,
                )
                Text(
                    text = "*",
                    fontSize = 14.sp,
                    color = Color.Red
                )
            }
            Spacer(modifier = Modifier.padding(10.dp))

            val focusManager = LocalFocusManager.current

            TextField(
                value = labelLiveData,
                onValueChange = {
                    vm.updateLabel(it)
                },
                modifier = Modifier.padding(2.dp),
                textStyle = TextStyle(fontSize = 16.sp),
                placeholder = { Text(stringResource(R.string.label_site_tag_label)) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                    }
                ),
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.White
                )
            )
        }

        Divider(color = Color.LightGray, thickness = 1.dp)
    }
}

/**
 * Same pattern as LabelRow for the title, but single-line and with no spacer between the caption
 * and the field.
 */
@Composable
fun TitleRow(title: String, vm: SiteTagCreateEditViewModel) {
    val titleLiveData = vm.titleLiveData.observeAsState().value ?: title
    // As in LabelRow, the shown value, fallback included, is handed to updateTitle on every
    // recomposition.
    vm.updateTitle(titleLiveData)

    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.label_title),
                    fontSize = 16.sp,
                )
                Text(
                    text = "*",
                    fontSize = 14.sp,
                    color = Color.Red
                )
            }

            val focusManager = LocalFocusManager.current
            TextField(
                value = titleLiveData,
                onValueChange = { vm.updateTitle(it) },
                modifier = Modifier.padding(2.dp),
                textStyle = TextStyle(fontSize = 16.sp),
                placeholder = { Text(stringResource(R.string.label_title)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                    }
                ),
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.White
                )
            )
        }

        Divider(color = Color.LightGray, thickness = 1.dp)
    }
}

/**
 * Top bar with Cancel on the left, the title in the middle and Done on the right, drawn in
 * themeColor, which can be the value returned by setTheme. Done runs the caller's function.
 */
@Composable
fun OptionsMenu(function: () -> Unit, title: String, themeColor: Color) {
    val context = LocalContext.current
    TopAppBar(
        title = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {

                // The cast only succeeds when LocalContext is the Activity itself; for a wrapping
                // context nothing is finished.
                Text(
                    text = stringResource(R.string.menuitem_cancel),
                    modifier = Modifier
                        .clickable {
                            (context as? Activity)?.finish()
                        },
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Light
                )
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = stringResource(R.string.menuitem_done_lower),
                    modifier = Modifier
                        .clickable { function() },
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Light
                )
            }
        },
        backgroundColor = themeColor
    )
}

/**
 * Shows the chosen type and a dropdown of the types in vm.typeListLiveData; picking one closes the
 * menu and calls vm.updateType.
 */
@Composable
fun TypeRowMenu(vm: SiteTagCreateEditViewModel) {
    val typeLiveData by vm.typeLiveData.observeAsState()
    val typeListLiveData by vm.typeListLiveData.observeAsState()
    // Remembered across recompositions but not saved across configuration changes, so the menu
    // comes back closed after a rotation.
    val expanded = remember { mutableStateOf(false) }

    // The whole row is clickable, so tapping anywhere on it opens the menu.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable { expanded.value = true },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = stringResource(R.string.label_type), fontSize = 16.sp)
                Text(text = "*", fontSize = 14.sp, color = Color.Red)
            }

            // Empty when no type is chosen or the chosen item has no value.
            Text(
                text = typeLiveData?.value ?: "",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 20.dp),
                fontSize = 16.sp
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_expand_more_grey_24dp),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.CenterEnd),
                tint = MaterialTheme.colors.onSurface
            )
        }

        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false }
        ) {
            // While the list is null the menu opens with no entries.
            typeListLiveData?.forEach { item ->
                DropdownMenuItem(onClick = {
                    expanded.value = false
                    vm.updateType(item)
                }) {
                    Text(text = item.value ?: "")
                }

            }
        }
    }
    Divider(color = Color.LightGray, thickness = 1.dp)
}

/**
 * Like TypeRowMenu for the subtype, but without the required mark and with an extra blank entry
 * that clears the choice.
 */
@Composable
fun SubTypeRowMenu(vm: SiteTagCreateEditViewModel) {
    val subtypeLiveData by vm.subtypeLiveData.observeAsState()
    val subtypeListLiveData by vm.subtypeListLiveData.observeAsState()
    val expanded = remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable { expanded.value = true },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.label_subtype),
                modifier = Modifier.align(Alignment.CenterStart), fontSize = 16.sp
            )

            Text(
                text = subtypeLiveData?.value ?: "",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 20.dp),
                fontSize = 16.sp
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_expand_more_grey_24dp),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.CenterEnd),
                tint = MaterialTheme.colors.onSurface
            )
        }

        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false }
        ) {
            // Empty entry to clear the chosen subtype
            if (!subtypeListLiveData.isNullOrEmpty()) {
                // Only added when there are subtypes to pick from; its content is empty, so it
                // shows as a blank row at the top of the menu.
                DropdownMenuItem(onClick = {
                    expanded.value = false
                    vm.updateSubType(null)
                }) {}
            }

            subtypeListLiveData?.forEach { item ->
                DropdownMenuItem(onClick = {
                    expanded.value = false
                    vm.updateSubType(item)
                }) {
                    Text(text = item.value ?: "")
                }
            }
        }
    }
    Divider(color = Color.LightGray, thickness = 1.dp)
}

/**
 * Reacts to a network status: ERROR shows a short toast, LOGGED_OUT calls CalvarixApp.LOGOUT with
 * the hosting activity, FORM_ERROR opens an alert dialog with the message, and any other status
 * does nothing.
 */
@Composable
fun HandleNetwork(networkStatus: NetworkResponse, context: Context) {
    // Both values are remembered so the dialog and its message stay put across recompositions
    // until dismissed.
    val openDialog = remember { mutableStateOf(false) }
    val msg = remember { mutableStateOf("") }

    // The status is read during composition, not inside an effect, so these branches run again
    // whenever this function recomposes.
    when (networkStatus.status) {
        DfEnums.NetworkStatus.ERROR -> {
            Toast.makeText(context, networkStatus.message, Toast.LENGTH_SHORT).show()
        }
        DfEnums.NetworkStatus.LOGGED_OUT -> {
            // findActivity returns null when no Activity wraps the context, and LOGOUT then
            // receives null.
            CalvarixApp.LOGOUT(context.findActivity(), networkStatus.message)
        }
        DfEnums.NetworkStatus.FORM_ERROR -> {
            // Writing state during composition schedules another recomposition, in which the
            // dialog below is shown.
            openDialog.value = true
            msg.value = networkStatus.message
        }
        else -> {}
    }

    if (openDialog.value) {
        // Tapping the confirm button or outside the dialog clears openDialog and hides it.
        AlertDialog(onDismissRequest = { openDialog.value = false },
            confirmButton = {
                TextButton(onClick = { openDialog.value = false }) {}
            },
            title = { Text("Error") },
            text = { Text(msg.value, color = Color.Black) },
            backgroundColor = Color.White
        )
    }
}

/**
 * Follows ContextWrapper.baseContext recursively until an Activity is found, returning null if the
 * chain ends at a context that is neither. Example: a ContextThemeWrapper around an Activity
 * yields that Activity after one step.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
