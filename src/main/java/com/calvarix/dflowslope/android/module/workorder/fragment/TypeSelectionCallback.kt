/*
 * Updates the view model's type with the Int id of the option at the spinner position passed in.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.widget.ArrayAdapter
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class TypeSelectionCallback(
        private val typeSpinnerAdapter: ArrayAdapter<FieldOption>,
        private val fragment: WorkOrderCreateFragment) : (Int) -> Unit {
    override fun invoke(selectedItemPosition: Int) {
        var selectedTypeId: Int? = null
        try {
            // A null item or id gives 0, while a non-numeric id leaves null after the caught
            // exception. Either result is then compared and stored.
            selectedTypeId = typeSpinnerAdapter.getItem(selectedItemPosition)?.id?.toInt() ?: 0
        } catch (n: NumberFormatException) {
        }
        if (fragment.vm.type.value != null && fragment.vm.type.value!! == selectedTypeId)
            return
        fragment.vm.type.value = selectedTypeId
    }
}
