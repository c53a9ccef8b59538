/*
 * Maps a customer PO spinner position to its option id and writes that id to the view model's
 * purchaseOrder value.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.widget.ArrayAdapter
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class CustomerPoSelectionCallback(
    private val customerPOSpinnerAdapter: ArrayAdapter<FieldOption>,
    private val fragment: WorkOrderCreateFragment) : (Int) -> Unit {
    override fun invoke(selectedItemPosition: Int) {
        var selectedPOId: Int? = null
        try {
            selectedPOId = customerPOSpinnerAdapter.getItem(selectedItemPosition)?.id?.toInt() ?: 0
        } catch (n: NumberFormatException) {
        }
        // Returns early when the value already equals the new id, so observers of purchaseOrder
        // don't fire for an unchanged selection. A null value is never treated as a match.
        if (fragment.vm.purchaseOrder.value != null && fragment.vm.purchaseOrder.value!! == selectedPOId)
            return
        fragment.vm.purchaseOrder.value = selectedPOId
    }
}
