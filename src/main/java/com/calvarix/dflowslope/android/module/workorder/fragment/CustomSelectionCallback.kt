/*
 * Copies the custom option chosen in the spinner into the fragment's view model as an Int id, and
 * is invoked with the selected position.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.widget.ArrayAdapter
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class CustomSelectionCallback(
        private val customSpinnerAdapter: ArrayAdapter<FieldOption>,
        private val fragment: WorkOrderCreateFragment) : (Int) -> Unit {
    override fun invoke(selectedItemPosition: Int) {
        var selectedCustomId: Int? = null
        try {
            // For example, id "12" gives 12 and a missing item or id gives 0. A non-numeric id is
            // caught and leaves null, which still gets stored.
            selectedCustomId = customSpinnerAdapter.getItem(selectedItemPosition)?.id?.toInt() ?: 0
        } catch (n: NumberFormatException) {
        }
        if (fragment.vm.custom.value != null && fragment.vm.custom.value!! == selectedCustomId)
            return
        fragment.vm.custom.value = selectedCustomId
    }
}
