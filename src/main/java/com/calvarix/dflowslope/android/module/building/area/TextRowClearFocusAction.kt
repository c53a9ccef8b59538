/*
 * Keyboard action callback for a text row that ignores the action scope and clears focus from the
 * focused field.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

class TextRowClearFocusAction(
    private val focusManager: FocusManager
) : Function1<KeyboardActionScope, Unit> {

    override fun invoke(p1: KeyboardActionScope) {
        focusManager.clearFocus()
    }
}
