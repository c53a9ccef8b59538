/*
 * Keyboard action for a height-area row that drops focus from whatever field holds it, ignoring
 * the action scope.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

internal class HeightAreaRowClearFocus(
    private val focusManager: FocusManager,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) { focusManager.clearFocus() }
}
