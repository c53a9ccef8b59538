/*
 * Holds the shared state of a modal drawer whose title and body view are chosen each time it
 * opens. openModalDrawer sets the view and title and then animates the drawer open.
 * closeModalDrawer only shuts it, and clearFields resets all three states, with sub-interfaces
 * extending clearFields for their own fields.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer

import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.runtime.MutableState

import com.calvarix.dflowslope.android.compose.viewmodel.ModuleColorViewModel

interface SimpleModalDrawerViewModel: ModuleColorViewModel {

    /*
     * Modal drawer
     */
    val modalDrawerState: MutableState<DrawerState>
    val modalDrawerTitleText: MutableState<String>
    val modalDrawerView: MutableState<SimpleModalDrawerView>

    /**
     * This suspends until the close finishes and leaves the view and title untouched; call
     * clearFields to reset them.
     */
    suspend fun closeModalDrawer(){
        modalDrawerState.value.close()
    }

    /**
     * Because view defaults to NONE and comes before title, a caller that names only title gets a
     * drawer with no body view.
     */
    suspend fun openModalDrawer(view: SimpleModalDrawerView =  SimpleModalDrawerView.NONE,
                                title: String) {
        //title
        modalDrawerView.value = view
        // The view and title are set before opening, so the drawer's content is already in place
        // when it appears.
        modalDrawerTitleText.value = title
        //open drawer
        modalDrawerState.value.open()
    }

    /*
     * Clear fields
     *
     * If overriding this function, ensure return to parent first in override
     */
    fun clearFields() {
        // This swaps in a new DrawerState that starts closed instead of suspending on close(),
        // which is why clearFields can stay non-suspend.
        modalDrawerState.value = DrawerState(DrawerValue.Closed)
        modalDrawerView.value = SimpleModalDrawerView.NONE
        modalDrawerTitleText.value = ""
    }
}
