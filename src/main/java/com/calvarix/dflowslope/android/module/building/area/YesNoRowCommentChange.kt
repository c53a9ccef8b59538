/*
 * Keeps the local comment state and the view model in step on every keystroke of a yes/no row's
 * comment, keyed by the row index.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState

import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

internal class YesNoRowCommentChange(
    private val answerText: MutableState<String?>,
    private val vm: AreaCreateEditViewModel,
    private val index: Int,
) : (String) -> Unit {
    override fun invoke(text: String) { answerText.value = text
                // The state was just set to a non-null string, so the empty-string fallback only
                // satisfies the nullable type.
                vm.updateCustomFieldYNComment(index, answerText.value ?: "")
            }
}
