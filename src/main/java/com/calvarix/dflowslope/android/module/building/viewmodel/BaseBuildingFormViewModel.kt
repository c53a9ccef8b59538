/*
 * Shared state for building forms: one MutableLiveData per form field, spinner option lists for
 * types, countries and states, and flags for a finished save and the loaded server form.
 * Subclasses supply fetchForm and submitForm. fetchCountryRegions reloads the states for the
 * chosen country through BuildingRepository, setting loading first and ending in successStatus or
 * failureStatus. clear sets all of this back to null so one instance can serve a fresh form.
 * Fields are set with value, so these methods must run on the main thread.
 */
package com.calvarix.dflowslope.android.module.building.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.repository.BuildingRepository
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.building.view.MbBuildingForm

abstract class BaseBuildingFormViewModel(
    app: Application
) : BaseViewModel(app) {

    val buildingId = MutableLiveData<Int>()
    val name = MutableLiveData<String>()
    val nickName = MutableLiveData<String>()
    val typeId = MutableLiveData<Int>()
    val street1 = MutableLiveData<String>()
    val street2 = MutableLiveData<String>()
    val street3 = MutableLiveData<String>()
    val city = MutableLiveData<String>()
    val country = MutableLiveData<String>()
    val state = MutableLiveData<String>()
    val postalCode = MutableLiveData<String>()
    val description = MutableLiveData<String>()
    val notes = MutableLiveData<String>()

    val typesList = MutableLiveData<List<FieldOption>>()
    val countriesList = MutableLiveData<List<FieldOption>>()
    val statesList = MutableLiveData<List<FieldOption>>()

    val saveSuccessful = MutableLiveData<Boolean>()
    val serverForm = MutableLiveData<MbBuildingForm>()

    /**
     * Open so that subclasses can reset extra state, and they should still call this.
     */
    open fun clear() {
        buildingId.value = null

        name.value = null
        nickName.value = null
        typeId.value = null

        street1.value = null
        street2.value = null
        street3.value = null

        city.value = null
        country.value = null
        state.value = null
        postalCode.value = null

        description.value = null
        notes.value = null

        typesList.value = null
        countriesList.value = null
        statesList.value = null

        saveSuccessful.value = null
        serverForm.value = null
    }

    abstract fun fetchForm()

    abstract fun submitForm()

    fun fetchCountryRegions() {
        // The chosen state and the old list are dropped before the request, so a state from the
        // previous country is not kept while the new list loads.
        state.value = null
        statesList.value = null
        val delegate = object : BaseDelegate<List<FieldOption>>() {
            override fun success(result: List<FieldOption>) {
                statesList.value = result
                successStatus()
            }

            override fun failure(error: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(error)
            }

        }
        loading.value = true
        // An unset country is sent as an empty string.
        BuildingRepository.getInstance(app).fetchCountryRegions(country.value ?: "", delegate)
    }

    /**
     * Gives each spinner a single "no selection" entry. The type entry uses "0", which matches the
     * 0 that prepareForm sends for an unset type. Country and state use an empty value, which
     * matches their empty-string fallbacks.
     */
    protected fun addEmptyValueToSpinners() {
        typesList.value = listOf(
            FieldOption("0", app.resources.getString(R.string.label_no_selection))
        )
        countriesList.value = listOf(
            FieldOption("", app.resources.getString(R.string.label_no_selection))
        )
        statesList.value = listOf(
            FieldOption("", app.resources.getString(R.string.label_no_selection))
        )
    }

}
