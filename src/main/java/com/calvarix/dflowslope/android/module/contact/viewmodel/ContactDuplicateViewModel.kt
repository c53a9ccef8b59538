/*
 * Finishes creating a contact after the server has reported possible duplicates. It holds the
 * pending form and the duplicate list, then resends the form together with a chosen duplicate id
 * through ContactRepository.createWithDuplicates. contactForm must be set before submitForm;
 * otherwise only a save-error alert is posted. On success the returned Int becomes contactId and
 * saveSuccessful turns true, and clear returns all four values to their defaults.
 */
package com.calvarix.dflowslope.android.module.contact.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.repository.ContactRepository
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactCreateForm
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactDuplicate

class ContactDuplicateViewModel(app: Application) : BaseViewModel(app) {

    /**
     * This is the form to resend, and it must be non-null before submitForm is called.
     */
    var contactForm: MbContactCreateForm? = null

    /**
     * This list is kept for the screen to read, and submitForm does not use it.
     */
    var duplicates: List<MbContactDuplicate> = listOf()

    var contactId: Int = 0

    private val _saveSuccessful = MutableLiveData<Boolean>()
    val saveSuccessful: MutableLiveData<Boolean>
        get() = _saveSuccessful

    /**
     * duplicateId (the chosen duplicate's person id) defaults to 0 and is passed on unchanged. The Int result is kept as the new
     * contact id.
     */
    fun submitForm(duplicateId: Int = 0) {
        val delegate = object : BaseDelegate<Int>() {

            override fun success(result: Int) {
                contactId = result
                saveSuccessful.value = true
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject) {
                failureStatus(response)
            }
        }

        // Without a form nothing is sent and loading stays untouched, so only the alert reaches
        // the screen.
        if ( contactForm != null ) {
            loading.value = true

            ContactRepository.getInstance(app)
                .createWithDuplicates(contactForm!!, duplicateId, delegate)

        } else {
            alert.value = app.getString(R.string.toast_save_error)
        }
    }

    /**
     * saveSuccessful is set to null rather than false, so observers receive a null value.
     */
    fun clear() {
        saveSuccessful.value = null
        contactForm = null
        duplicates = listOf()
        contactId = 0
    }

}
