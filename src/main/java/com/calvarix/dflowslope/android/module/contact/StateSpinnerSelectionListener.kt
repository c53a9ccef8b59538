/*
 * Handles a state picked from the spinner by storing its id on the form view model. A null item
 * becomes an empty id.
 */
package com.calvarix.dflowslope.android.module.contact

import android.widget.ArrayAdapter

import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class StateSpinnerSelectionListener(private val stateSpinnerAdapter: ArrayAdapter<FieldOption>, private val fragment:BaseContactFormFragment) : (Int) -> Unit
{
    override fun invoke(position: Int)
    {
        val state = stateSpinnerAdapter.getItem(position)
        val stateId = state?.id ?: ""
        // The LiveData is written only when the id differs, so observers are not triggered by
        // reselecting the same state.
        if (fragment.vm.state.value == null || fragment.vm.state.value!! != stateId) {
            fragment.vm.state.value = stateId
        }
    }
}
