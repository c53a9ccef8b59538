/*
 * Adds to the drawer view model the body text of the text-expansion view and a helper that stores
 * that text and then opens the drawer on that view with a title.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.textexpansion

import androidx.compose.runtime.MutableState

import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawerView
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawerViewModel

interface DrawerTextExpansionViewModel: SimpleModalDrawerViewModel {
    val drawerExpansionBodyText: MutableState<List<String>>

    suspend fun openTextExpansionDrawer(title: String, body: List<String>){
        // Storing the body before opening means the text is already in place when the drawer
        // switches to this view.
        drawerExpansionBodyText.value = body
        openModalDrawer(SimpleModalDrawerView.TEXT_EXPANSION, title)
    }
}
