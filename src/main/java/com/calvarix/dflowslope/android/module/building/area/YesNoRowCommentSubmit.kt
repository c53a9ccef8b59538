/*
 * On the comment field's keyboard action, clears focus, then saves that row's current local
 * comment. It sends an empty string when the comment is unset.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

internal class YesNoRowCommentSubmit(
    private val focusManager: FocusManager,
    private val vm: AreaCreateEditViewModel,
    private val index: Int,
    private val answerText: MutableState<String?>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) { focusManager.clearFocus()
                // The local state is read instead of anything from the action scope, so this saves
                // whatever the change handler last stored.
                val text = answerText.value
                vm.updateCustomFieldYNComment(index, text ?: "")
            }
}
