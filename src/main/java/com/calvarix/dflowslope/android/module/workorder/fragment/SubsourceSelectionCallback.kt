/*
 * Converts a subsource spinner position into the matching option id and writes it to the view
 * model's subsource value.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.widget.ArrayAdapter
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class SubsourceSelectionCallback(
        private val subSourceSpinnerAdapter: ArrayAdapter<FieldOption>,
        private val fragment: WorkOrderCreateFragment) : (Int) -> Unit {
    override fun invoke(selectedItemPosition: Int) {
        var selectedSubSourceId: Int? = null
        try {
            // For example, an option id of "5" stores 5 and a null option stores 0. An id like
            // "A5" fails to parse and stores null.
            selectedSubSourceId = subSourceSpinnerAdapter.getItem(selectedItemPosition)?.id?.toInt() ?: 0
        } catch (n: NumberFormatException) {
        }
        if (fragment.vm.subsource.value != null && fragment.vm.subsource.value!! == selectedSubSourceId)
            return
        fragment.vm.subsource.value = selectedSubSourceId
    }
}
