/*
 * Records "No" as the answer for the custom field at the given index and collapses the row by
 * setting expanded to false.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class YesNoRowNoAction(
    private val expanded : MutableState<Boolean>,
    private val model : AreaCreateEditViewModel,
    private val index : Int
    ) : () -> Unit {

    override fun invoke() {
        expanded.value = false
        model.updateCustomFieldText(index, "No")
    }
}
