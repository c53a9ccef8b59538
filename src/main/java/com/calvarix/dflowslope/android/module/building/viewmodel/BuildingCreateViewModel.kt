/*
 * The create-building form: fetchForm loads the blank create form from BuildingRepository into
 * serverForm, and submitForm builds an MbBuildingCreateForm from the current field values and
 * sends it. Both set loading before the request and end in successStatus or failureStatus. If the
 * form fetch fails, the spinners still get a "no selection" entry so the screen has options to
 * show.
 */
package com.calvarix.dflowslope.android.module.building.viewmodel

import android.app.Application
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.repository.BuildingRepository
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingCreateForm

class BuildingCreateViewModel(
    app: Application
) : BaseBuildingFormViewModel(app) {

    override fun fetchForm() {
        val delegate = object : BaseDelegate<MbBuildingCreateForm>() {
            override fun success(result: MbBuildingCreateForm) {
                serverForm.value = result
                successStatus()
            }

            override fun failure(error: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // The spinners are filled before failureStatus runs, so the fallback options are
                // already in place when the failure is reported.
                addEmptyValueToSpinners()
                failureStatus(error)
            }
        }
        loading.value = true
        BuildingRepository.getInstance(app).createForm(delegate)
    }

    override fun submitForm() {
        val delegate = object : BaseDelegate<Int>() {
            // The repository hands over the new building's id as an Int.
            override fun success(id: Int) {
                buildingId.value = id
                // buildingId is set before saveSuccessful, so an observer that reacts to the save
                // can already read the new id.
                saveSuccessful.value = true
                successStatus()
            }

            override fun failure(error: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(error)
            }

        }
        loading.value = true
        // Field values are read at submit time, so edits made after fetchForm are included.
        val form = prepareForm()
        BuildingRepository.getInstance(app).create(form, delegate)
    }

    private fun prepareForm(): MbBuildingCreateForm {
        // Unset fields become empty strings and an unset type becomes 0, the same value as the
        // type spinner's "no selection" entry.
        val form = MbBuildingCreateForm(
            name.value ?: "",
            nickName.value ?: "",
            typeId.value ?: 0,
            street1.value ?: "",
            street2.value ?: "",
            street3.value ?: "",
            city.value ?: "",
            country.value ?: "",
            state.value ?: "",
            postalCode.value ?: "",
            description.value ?: "",
            notes.value ?: "",
        )
        return form
    }

}
