/*
 * Stores the id of the selected invoice-to-office option on the view model each time the spinner
 * reports a position.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.widget.ArrayAdapter
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class InvoiceToOfficeSelectionCallback(
    private val invoiceToOfficeSpinnerAdapter: ArrayAdapter<FieldOption>,
    private val fragment: WorkOrderCreateFragment) : (Int) -> Unit {
    override fun invoke(selectedItemPosition: Int) {
        var selectedInvoiceToOfficeId: Int? = null
        try {
            selectedInvoiceToOfficeId = invoiceToOfficeSpinnerAdapter.getItem(selectedItemPosition)?.id?.toInt() ?: 0
        } catch (n: NumberFormatException) {
        }
        // Writing only on change keeps invoiceToOffice observers from running again when the
        // spinner reports the current choice once more. A stored null never counts as equal, so
        // null is written again.
        if (fragment.vm.invoiceToOffice.value != null && fragment.vm.invoiceToOffice.value!! == selectedInvoiceToOfficeId)
            return
        fragment.vm.invoiceToOffice.value = selectedInvoiceToOfficeId
    }
}
