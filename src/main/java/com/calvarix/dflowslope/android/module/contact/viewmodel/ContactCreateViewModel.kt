/*
 * Creates a new contact by loading a creation form from ContactRepository and sending the filled
 * fields back. The server's answer leads either to a saved contact id or to a list of possible
 * duplicates. fetchForm and submitForm each set loading to true, then hand an anonymous delegate
 * to the repository. That delegate's success or failure callback writes the LiveData the screen
 * observes. clear empties the duplicate state before running the inherited reset.
 */
package com.calvarix.dflowslope.android.module.contact.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.repository.ContactRepository
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactCreateForm
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactCreateResponse
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactDuplicate

class ContactCreateViewModel(app: Application) : BaseContactFormViewModel(app) {

    /**
     * Set to true when a submit returns possible duplicates instead of a new id, and set back to
     * null by clear.
     */
    private val _duplicateFound = MutableLiveData<Boolean>()
    val duplicateFound: MutableLiveData<Boolean>
        get() = _duplicateFound

    /**
     * Filled only on a submit whose newId is not positive, and emptied again by clear.
     */
    var duplicates: List<MbContactDuplicate> = listOf()


    override fun fetchForm() {
        val delegate = object : BaseDelegate<MbContactCreateForm>() {

            override fun success(result: MbContactCreateForm) {
                serverForm.value = result
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject) {
                // The spinners still get an empty value even though no form arrived, and only then
                // is the failure reported.
                addEmptyValueToSpinners()
                failureStatus(response)
            }
        }

        loading.value = true

        ContactRepository.getInstance(app)
            .createForm(delegate)
    }


    override fun submitForm() {
        val delegate = object : BaseDelegate<MbContactCreateResponse>() {

            override fun success(result: MbContactCreateResponse) {
                // A positive id means the contact was created, for example newId 42 sets contactId
                // to 42 and saveSuccessful to true. Any id of 0 or below takes the duplicate
                // branch. Both branches call successStatus because the request itself did not
                // fail.
                if (  result.newId > 0 ) {
                    contactId.value = result.newId
                    saveSuccessful.value = true
                    successStatus()
                } else {
                    duplicates = result.duplicates
                    duplicateFound.value = true
                    successStatus()
                }
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject) {
                failureStatus(response)
            }
        }

        loading.value = true

        ContactRepository.getInstance(app)
            .create(prepareForm(), delegate)
    }


    /**
     * The duplicate state is reset first, then the parent's clear runs for the shared form fields.
     */
    override fun clear() {
        duplicateFound.value = null
        duplicates = listOf()
        super.clear()
    }


    /**
     * Null text fields become "", a null typeId becomes 0, and company and officeId are passed
     * through even when null. Each email pair becomes FieldPair(FieldInteger(first), second or
     * ""), so the pair (3, null) gives FieldPair(FieldInteger(3), ""). A null emails list gives an
     * empty list.
     */
    fun prepareForm() : MbContactCreateForm {
        val emailList = emails.value?.map {
            FieldPair(
                FieldInteger(it.first),
                it.second ?: ""
            )
        } ?: emptyList()

        return MbContactCreateForm(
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
