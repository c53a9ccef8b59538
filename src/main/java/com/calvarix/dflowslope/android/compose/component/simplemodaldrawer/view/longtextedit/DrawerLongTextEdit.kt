/*
 * Draws the long-text editing body of the modal drawer, with an optional library search header
 * above a multi-line text field. With an activity, tapping the header's search icon navigates to
 * the library action, passing drawerLongTextFieldResult under the key composeSearchResponseArgs;
 * without one, the header is left out. Each edit stores the new TextFieldValue in the view model
 * and then passes its plain text to the callback set by openLongTextEditDrawer.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.longtextedit

import android.os.Bundle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.general.LongTextField
import com.calvarix.dflowslope.android.compose.component.general.VerticalHeaderFieldItem

@Composable
fun DrawerLongTextEdit(viewModel: DrawerLongTextEditViewModel, activity: NavHostActivity?) {
    Column(verticalArrangement = Arrangement.Top,
           horizontalAlignment = Alignment.Start) {

        /*
        (Library) Search e.g. phrase library field
         */
        if (activity != null) {
            //navigation action for the library
            val startForLibrary = viewModel.drawerLongTextLibraryNavActionId
            // The action id is read during composition, but the result string is read only when
            // the icon is tapped, so the bundle carries the value current at tap time.
            VerticalHeaderFieldItem(
                labelString = stringResource(R.string.menuitem_search_library_capitalized),
                isEnabled = true,
                addIconDrawableId = R.drawable.ic_search,
                onAddAction = {
                    //pass data required for list composable
                    val bundle = Bundle()
                    bundle.putString(
                        "composeSearchResponseArgs",
                        viewModel.drawerLongTextFieldResult
                    )
                    //navigate
                    activity.navController.navigate(startForLibrary, bundle)
                })
        }

        // Keeping the whole TextFieldValue preserves cursor and selection across recompositions,
        // while the callback gets only the string.
        LongTextField(value = viewModel.drawerLongTextEditBodyText.value,
            onTextChanged = {
                // update viewModel state and report the new text
                viewModel.drawerLongTextEditBodyText.value = it
                viewModel.drawerLongTextOnTextChanged(it.text)
            },
            moduleColorResourceId = viewModel.moduleColor
        )

    }
}
