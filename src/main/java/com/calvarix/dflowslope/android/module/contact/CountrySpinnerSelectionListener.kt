/*
 * Handles a country picked from the spinner by storing its id on the form view model and reloading
 * regions only when the country really changes.
 */
package com.calvarix.dflowslope.android.module.contact

import android.widget.ArrayAdapter

import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

internal class CountrySpinnerSelectionListener(private val countrySpinnerAdapter: ArrayAdapter<FieldOption>, private val fragment:BaseContactFormFragment) : (Int) -> Unit
{
    override fun invoke(position: Int)
    {
        val country = countrySpinnerAdapter.getItem(position)
        // A null item becomes an empty id.
        val countryId = country?.id ?: ""

        // Reselecting the same country is skipped, so regions are not fetched again.
        if (fragment.vm.country.value == null || fragment.vm.country.value!! != countryId)
        {
            fragment.vm.country.value = countryId
            fragment.vm.fetchCountryRegions()
        }
    }
}
