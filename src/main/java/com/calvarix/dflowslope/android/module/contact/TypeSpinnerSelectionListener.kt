/*
 * Handles a type picked from the spinner by storing its numeric id on the form view model.
 */
package com.calvarix.dflowslope.android.module.contact

import android.widget.ArrayAdapter

import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class TypeSpinnerSelectionListener(private val typeSpinnerAdapter: ArrayAdapter<FieldOption>, private val fragment:BaseContactFormFragment) : (Int) -> Unit
{
    override fun invoke(position: Int)
    {
        var typeId: Int = 0
        try {
            val type = typeSpinnerAdapter.getItem(position)
            // A null item or a non-numeric id leaves typeId at 0; for example "3" gives 3 and "x"
            // gives 0.
            typeId = Integer.parseInt(type?.id ?: "0")
        } catch (ignore: NumberFormatException) {
        }
        // Writes only on change, so reselecting the same type does not notify observers.
        if (fragment.vm.typeId.value == null || fragment.vm.typeId.value!! != typeId) {
            fragment.vm.typeId.value = typeId
        }
    }
}
