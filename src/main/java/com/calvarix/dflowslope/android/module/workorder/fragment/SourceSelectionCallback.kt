/*
 * Pushes the id of the chosen source option into the view model's source LiveData when the spinner
 * selection changes.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.widget.ArrayAdapter
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class SourceSelectionCallback(
        private val sourceSpinnerAdapter: ArrayAdapter<FieldOption>,
        private val fragment: WorkOrderCreateFragment) : (Int) -> Unit {
    override fun invoke(selectedItemPosition: Int) {
        var selectedSourceId: Int? = null
        try {
            selectedSourceId = sourceSpinnerAdapter.getItem(selectedItemPosition)?.id?.toInt() ?: 0
        } catch (n: NumberFormatException) {
        }
        // If the view model already holds the same id, nothing is written, so observers see no
        // repeat update. Otherwise the new id, which may be 0 or null, replaces it.
        if (fragment.vm.source.value != null && fragment.vm.source.value!! == selectedSourceId)
            return
        fragment.vm.source.value = selectedSourceId
    }
}
