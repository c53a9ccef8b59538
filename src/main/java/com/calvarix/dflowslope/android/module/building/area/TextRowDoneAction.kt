/*
 * Handles the keyboard action for a single-line text row: focus is cleared, then the row's current
 * text is written to the view model at its index.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class TextRowDoneAction (
    private val focusManager : FocusManager,
    private val model : AreaCreateEditViewModel,
    private val index : Int,
    private val answerText : MutableState<String>
): (KeyboardActionScope) -> Unit {

    override fun invoke(p1: KeyboardActionScope) {
        focusManager.clearFocus()
        // The value comes from the shared MutableState at the moment of the key press, not from
        // any text passed in.
        model.updateCustomFieldText(index, answerText.value)
    }
}
