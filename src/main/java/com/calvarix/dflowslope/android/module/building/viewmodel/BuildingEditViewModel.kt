/*
 * Edit variant of the building form: fetchForm loads the server's edit form for the current
 * buildingId into serverForm, and submitForm sends the current field values back through
 * BuildingRepository.edit. Field LiveData such as name, typeId and the street lines come from
 * BaseBuildingFormViewModel. Both requests set loading before calling the repository and end
 * through successStatus or failureStatus. A successful save is signalled by setting saveSuccessful
 * to true.
 */
package com.calvarix.dflowslope.android.module.building.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.repository.BuildingRepository
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingEditForm

class BuildingEditViewModel(app: Application) : BaseBuildingFormViewModel(app) {

    override fun fetchForm() {

        val delegate: BaseDelegate<MbBuildingEditForm> =
            object : BaseDelegate<MbBuildingEditForm>() {
                override fun success(result: MbBuildingEditForm) {

                    // buildingId is overwritten with the id the server returned, and prepareForm
                    // later reads it for the submitted form.
                    buildingId.value = result.id
                    serverForm.value = result

                    successStatus()
                }

                override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                    addEmptyValueToSpinners()

                    failureStatus(response)
                }

            }

        loading.value = true

        // An unset buildingId is sent as 0.
        BuildingRepository.getInstance(app)
            .editForm(buildingId.value ?: 0, delegate)
    }

    override fun submitForm() {

        val delegate = object : EmptyResponseDelegate() {
            override fun success() {

                saveSuccessful.value = true

                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }

        }

        loading.value = true

        BuildingRepository.getInstance(app)
            .edit(prepareForm(), delegate)
    }

    /**
     * Null text fields become empty strings and null ids become 0, so the submitted form never
     * carries nulls.
     */
    private fun prepareForm()
    : MbBuildingEditForm = MbBuildingEditForm(

        id = buildingId.value ?: 0,

        name = name.value ?: "",

        nickName = nickName.value ?: "",

        typeId = typeId.value ?: 0,

        street1 = street1.value ?: "",

        street2 = street2.value ?: "",

        street3 = street3.value ?: "",

        city = city.value ?: "",

        country = country.value ?: "",

        state = state.value ?: "",

        postalCode = postalCode.value ?: "",

        description = description.value ?: "",

        notes = notes.value ?: ""
    )

}
