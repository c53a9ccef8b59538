/*
 * Sets the view model's location to the Int id of the FieldOption at the selected spinner
 * position.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.widget.ArrayAdapter
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class LocationSelectionCallback(
        private val locationSpinnerAdapter: ArrayAdapter<FieldOption>,
        private val fragment: WorkOrderCreateFragment) : (Int) -> Unit {
    override fun invoke(selectedItemPosition: Int) {
        var selectedLocId: Int? = null
        try {
            // A missing item or id yields 0. A non-numeric id throws NumberFormatException, which
            // is caught and leaves selectedLocId null.
            selectedLocId = locationSpinnerAdapter.getItem(selectedItemPosition)?.id?.toInt() ?: 0
        } catch (n: NumberFormatException) {

        }
        if (fragment.vm.location.value != null && fragment.vm.location.value!! == selectedLocId)
            return
        fragment.vm.location.value = selectedLocId
    }
}
