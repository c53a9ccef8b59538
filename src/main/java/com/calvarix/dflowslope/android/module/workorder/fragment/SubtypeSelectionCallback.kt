/*
 * Records the subtype chosen in the spinner as an Int id on the fragment's view model.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.widget.ArrayAdapter
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class SubtypeSelectionCallback(
        private val subtypeSpinnerAdapter: ArrayAdapter<FieldOption>,
        private val fragment: WorkOrderCreateFragment) : (Int) -> Unit {
    override fun invoke(selectedItemPosition: Int) {
        var selectedSubtypeId: Int? = null
        try {
            selectedSubtypeId = subtypeSpinnerAdapter.getItem(selectedItemPosition)?.id?.toInt() ?: 0
        } catch (n: NumberFormatException) {
        }
        // The early return applies only when a non-null value equals the new id, so repeated
        // selections don't notify subtype observers again.
        if (fragment.vm.subtype.value != null && fragment.vm.subtype.value!! == selectedSubtypeId)
            return
        fragment.vm.subtype.value = selectedSubtypeId
    }
}
