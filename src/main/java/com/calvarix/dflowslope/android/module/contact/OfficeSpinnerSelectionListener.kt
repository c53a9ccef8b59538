/*
 * Handles an office picked from the spinner by storing its numeric id on the form view model. On
 * the create screen it also replaces the phone list with a copy of that office's phone numbers.
 */
package com.calvarix.dflowslope.android.module.contact

import android.widget.ArrayAdapter

import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class OfficeSpinnerSelectionListener(private val officeSpinnerAdapter: ArrayAdapter<FieldOption>, private val fragment:BaseContactFormFragment) : (Int) -> Unit
{
    override fun invoke(position: Int)
    {
        var officeId: Int = 0
        try {
            val office = officeSpinnerAdapter.getItem(position)
            // A null item or a non-numeric id leaves officeId at 0; for example "12" gives 12 and
            // "abc" gives 0.
            officeId = Integer.parseInt(office?.id ?: "0")
        } catch (ignore: NumberFormatException) {
        }
        if (fragment.vm.officeId.value == null || fragment.vm.officeId.value!! != officeId)
        {
            fragment.vm.officeId.value = officeId

            // Only the create screen copies office phones, so editing an existing contact keeps
            // its numbers.
            if (fragment.parent.fragTag == TAGNAMES.CreateContactFragment.name && fragment.vm.officesList.value != null)
            {
                val office = fragment.vm.officesList.value!!.find{ it.officeId == officeId }
                // An office that is not in the list, or has no phones, yields an empty mutable
                // list.
                val officePhones = office?.phoneNumbers?.toMutableList() ?: ArrayList()
                fragment.vm.phoneNumbers.value = officePhones
            }
        }
    }
}
