/*
 * Shows a Material modal drawer that slides in from the right, with a title and then one drawer
 * view picked by the view model's current view, or the caller's drawerContent when that view is
 * NONE. The view model supplies both the drawer state and the view choice. The same view model
 * object is cast to the view model type each built-in view expects. While the drawer is open, a
 * back press closes it through the view model.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer

import androidx.activity.compose.BackHandler
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.longtextedit.DrawerLongTextEdit
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.longtextedit.DrawerLongTextEditViewModel
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.DrawerSearchableList
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.DrawerSearchableListViewModel
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.textexpansion.DrawerTextExpansion
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.textexpansion.DrawerTextExpansionViewModel

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SimpleModalDrawer(
    viewModel: SimpleModalDrawerViewModel? = null,
    activity: NavHostActivity? = null,
    drawerContent: @Composable() () -> Unit = { },
    content: @Composable() () -> Unit = { },
    // Other names callers use for viewModel and activity.
    vm: SimpleModalDrawerViewModel? = null,
    navHost: NavHostActivity? = null
) {
    // At least one of viewModel and vm must be non-null; with both null the !! throws.
    val viewModel = viewModel ?: vm!!
    // Activity may stay null; it is only handed to the long text edit view.
    val activity = activity ?: navHost
    val modalDrawerState = viewModel.modalDrawerState.value
    val modalDrawerView = viewModel.modalDrawerView.value
    val focusManager = LocalFocusManager.current

    // Whatever holds focus loses it each time the drawer's
    // state or view changes.
    LaunchedEffect(modalDrawerState.currentValue, modalDrawerView) {
        focusManager.clearFocus()
    }

    // The outer RTL direction makes the drawer slide in from the right; the inner providers restore LTR for the contents.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Gestures are enabled only while the drawer is open, so swiping can close it but never
        // open it; opening has to come from the drawer state.
        ModalDrawer(
            drawerContent = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    SimpleModalDrawerTitle(viewModel)
                    // Each built-in view casts the shared view model, so it must also implement
                    // the matching drawer view model type, or the cast throws when that view is
                    // selected.
                    when (modalDrawerView) {
                        SimpleModalDrawerView.TEXT_EXPANSION ->
                            DrawerTextExpansion(viewModel as DrawerTextExpansionViewModel)
                        SimpleModalDrawerView.SEARCHABLE_LIST ->
                            DrawerSearchableList(viewModel as DrawerSearchableListViewModel)
                        SimpleModalDrawerView.LONG_TEXT_EDIT ->
                            DrawerLongTextEdit(viewModel as DrawerLongTextEditViewModel, activity)
                        SimpleModalDrawerView.NONE -> drawerContent()
                        else -> {}
                    }
                }
            },
            drawerState = modalDrawerState,
            gesturesEnabled = modalDrawerState.isOpen,
            content = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    content()
                }
            }
        )
    }

    val coroutineScope = rememberCoroutineScope()
    // While the drawer is closed, this handler is disabled and back presses go to other handlers.
    BackHandler(enabled = modalDrawerState.isOpen) {
        // The close call runs in a coroutine scope tied to this composition.
        coroutineScope.launch {
            viewModel.closeModalDrawer()
        }
    }
}
