/*
 * Edits an existing contact. It loads that contact's form by id and saves the changed fields back
 * through ContactRepository. fetchForm asks editForm for contactId and on success stores both the
 * returned id and the form in the shared fields. submitForm packs the current field values with
 * prepareForm and sends them through edit. The edit delegate receives no response body, so success
 * only sets saveSuccessful. Both calls set loading to true before the request starts.
 */
package com.calvarix.dflowslope.android.module.contact.viewmodel

import android.app.Application

import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.repository.ContactRepository
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactEditForm

class ContactEditViewModel(app: Application) : BaseContactFormViewModel(app) {


    override fun fetchForm() {
        val delegate = object : BaseDelegate<MbContactEditForm>() {

            override fun success(result: MbContactEditForm) {
                // The id from the server replaces contactId, so a later prepareForm sends that
                // same id back with the edits.
                contactId.value = result.id
                serverForm.value = result
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject) {
                // The spinners get an empty value before the failure is reported, just as in the
                // create flow.
                addEmptyValueToSpinners()
                failureStatus(response)
            }
        }

        loading.value = true

        ContactRepository.getInstance(app)
            .editForm( contactId.value ?: 0, delegate)
    }


    override fun submitForm() {
        // On this delegate success() takes no argument, so the only result kept is the
        // saveSuccessful flag.
        val delegate = object : EmptyResponseDelegate() {
            override fun success() {
                saveSuccessful.value = true
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject) {
                failureStatus(response)
            }
        }

        loading.value = true

        ContactRepository.getInstance(app)
            .edit(prepareForm(), delegate)
    }


    private fun prepareForm() : MbContactEditForm {
        val emailList = emails.value?.map {
            FieldPair(
                FieldInteger(it.first),
                it.second ?: ""
            )
        } ?: emptyList()

        return MbContactEditForm(
            contactId.value ?: 0,
            firstName.value ?: "",
            lastName.value ?: "",
            nickName.value ?: "",
            title.value ?: "",
            typeId.value ?: 0,
            company.value,
            officeId.value,
            street1.value ?: "",
            street2.value ?: "",
            street3.value ?: "",
            city.value ?: "",
            country.value ?: "",
            state.value ?: "",
            postalCode.value ?: "",
            phoneNumbers.value ?: emptyList(),
            emailList
        )
    }

}
