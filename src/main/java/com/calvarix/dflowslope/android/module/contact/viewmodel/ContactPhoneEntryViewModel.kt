/*
 * Holds one phone number entry being edited. The type options, the chosen type, the area code and
 * the local code are LiveData the screen observes. The UUID and the reference id are plain fields.
 * clear sets every LiveData value to null, draws a new random UUID and sets referenceId back to 0.
 */
package com.calvarix.dflowslope.android.module.contact.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

import java.util.UUID

class ContactPhoneEntryViewModel(app: Application) : BaseViewModel(app) {

    /**
     * This holds the type choices offered for the entry, and phoneNumberType holds the one chosen.
     */
    private val _phoneNumberTypesList = MutableLiveData<List<FieldOption>>()
    val phoneNumberTypesList: MutableLiveData<List<FieldOption>>
        get() = _phoneNumberTypesList

    private val _phoneNumberType = MutableLiveData<String>()
    val phoneNumberType: MutableLiveData<String>
        get() = _phoneNumberType

    private val _areaCode = MutableLiveData<String>()
    val areaCode: MutableLiveData<String>
        get() = _areaCode

    private val _localCode = MutableLiveData<String>()
    val localCode: MutableLiveData<String>
        get() = _localCode

    /**
     * This is replaced with a new random value on each clear.
     */
    var phoneUUID: UUID = UUID.randomUUID()

    var referenceId: Int = 0

    /**
     * Setting each LiveData to null sends null to observers, so they must handle a null value
     * after a reset.
     */
    fun clear() {
        phoneUUID = UUID.randomUUID()
        referenceId = 0
        phoneNumberTypesList.value = null
        phoneNumberType.value = null
        areaCode.value = null
        localCode.value = null
        referenceId = 0
    }
}
