/*
 * Holds the state of a contact edit form as LiveData, with one field per form value and per
 * spinner option list. Subclasses implement fetchForm and submitForm, while the base reloads
 * dependent options. fetchCountryRegions refreshes states for the chosen country, and
 * fetchCompanyOffices refreshes offices for the chosen company. Both raise loading, call a
 * repository with a BaseDelegate, and on reply write the result and report through successStatus
 * or failureStatus. clear resets the form, and addEmptyValueToSpinners gives the spinners a
 * placeholder entry.
 */
package com.calvarix.dflowslope.android.module.contact.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.repository.BuildingRepository
import com.calvarix.dflowslope.android.repository.OfficeRepository
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.contact.view.MbContactForm
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactOffice
import com.calvarix.dflowslope.mobile2.module.phone.view.adapter.MbPhoneForm
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import java.util.UUID

abstract class BaseContactFormViewModel (app : Application) : BaseViewModel(app) {

    /**
     * Each public val is the same MutableLiveData object as its private backing field, so callers
     * can write to it as well as observe it.
     */
    private val _contactId = MutableLiveData<Int?>()
    val contactId : MutableLiveData<Int?> = _contactId

    private val _firstName = MutableLiveData<String?>()
    val firstName : MutableLiveData<String?> = _firstName

    private val _lastName = MutableLiveData<String?>()
    val lastName : MutableLiveData<String?> = _lastName

    private val _nickName = MutableLiveData<String?>()
    val nickName : MutableLiveData<String?> = _nickName

    private val _title = MutableLiveData<String?>()
    val title : MutableLiveData<String?> = _title

    private val _typeId = MutableLiveData<Int?>()
    val typeId : MutableLiveData<Int?> = _typeId

    private val _company = MutableLiveData<DfRootInfo?>()
    val company : MutableLiveData<DfRootInfo?> = _company

    private val _officeId = MutableLiveData<Int?>()
    val officeId : MutableLiveData<Int?> = _officeId

    private val _street1 = MutableLiveData<String?>()
    val street1 : MutableLiveData<String?> = _street1

    private val _street2 = MutableLiveData<String?>()
    val street2 : MutableLiveData<String?> = _street2

    private val _street3 = MutableLiveData<String?>()
    val street3 : MutableLiveData<String?> = _street3

    private val _city = MutableLiveData<String?>()
    val city : MutableLiveData<String?> = _city

    private val _country = MutableLiveData<String?>()
    val country : MutableLiveData<String?> = _country

    private val _state = MutableLiveData<String?>()
    val state : MutableLiveData<String?> = _state

    private val _postalCode = MutableLiveData<String?>()
    val postalCode : MutableLiveData<String?> = _postalCode

    /**
     * Each email is a triple whose UUID is the key that EmailRowListener passes back for a tapped
     * or removed row.
     */
    private val _emails = MutableLiveData<MutableList<Triple<Int?, String?, UUID>>?>()
    val emails : MutableLiveData<MutableList<Triple<Int?, String?, UUID>>?> = _emails

    private val _phoneNumbers = MutableLiveData<MutableList<MbPhoneForm>?>()
    val phoneNumbers : MutableLiveData<MutableList<MbPhoneForm>?> = _phoneNumbers

    private val _typesList = MutableLiveData<List<FieldOption>?>()
    val typesList : MutableLiveData<List<FieldOption>?> = _typesList

    private val _officesList = MutableLiveData<List<MbContactOffice>?>()
    val officesList : MutableLiveData<List<MbContactOffice>?> = _officesList

    private val _countriesList = MutableLiveData<List<FieldOption>?>()
    val countriesList : MutableLiveData<List<FieldOption>?> = _countriesList

    private val _statesList = MutableLiveData<List<FieldOption>?>()
    val statesList : MutableLiveData<List<FieldOption>?> = _statesList

    private val _phoneNumberTypesList = MutableLiveData<List<FieldOption>?>()
    val phoneNumberTypesList : MutableLiveData<List<FieldOption>?> = _phoneNumberTypesList

    private val _saveSuccessful = MutableLiveData<Boolean?>()
    val saveSuccessful : MutableLiveData<Boolean?> = _saveSuccessful

    private val _serverForm = MutableLiveData<MbContactForm?>()
    val serverForm : MutableLiveData<MbContactForm?> = _serverForm

    /**
     * Set to true only when fetchCompanyOffices succeeds, and reset to null by clear.
     */
    private val _newCompanySelected = MutableLiveData<Boolean?>()
    val newCompanySelected : MutableLiveData<Boolean?> = _newCompanySelected

    /**
     * Resets the form values and most option lists to null, using setValue, so it must run on the
     * main thread. It leaves phoneNumberTypesList and loading as they are. Subclasses that
     * override it can call super to keep this reset.
     */
    open fun clear() {
        contactId.value = null

        firstName.value = null

        lastName.value = null

        nickName.value = null

        title.value = null

        typeId.value = null

        company.value = null

        officeId.value = null

        street1.value = null

        street2.value = null

        street3.value = null

        city.value = null

        country.value = null

        state.value = null

        postalCode.value = null

        emails.value = null

        phoneNumbers.value = null

        typesList.value = null

        officesList.value = null

        countriesList.value = null

        statesList.value = null

        saveSuccessful.value = null

        serverForm.value = null

        newCompanySelected.value = null
    }

    abstract fun fetchForm()

    abstract fun submitForm()

    /**
     * Drops the chosen state and the old state options before the request starts, so a region from
     * the previous country is not kept. If the request fails, statesList stays null.
     */
    fun fetchCountryRegions() {
        // Clear state items for new element
        state.value = null
        statesList.value = null

        val delegate: BaseDelegate<List<FieldOption>> = object : BaseDelegate<List<FieldOption>>() {
            override fun failure(jsonObject: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(jsonObject)
            }

            override fun success(result: List<FieldOption>) {
                // Replaces the state options wholesale with the server's list for the country that
                // was sent.
                statesList.value = result
                successStatus()
            }
        }
        // Raised before the repository call; completion is reported through the delegate's
        // successStatus or failureStatus.
        loading.value = true

        // A null country is sent as an empty string rather than skipping the request.
        BuildingRepository.getInstance(app).fetchCountryRegions(country.value ?: "", delegate)
    }

    /**
     * The optional flag is passed to the repository unchanged.
     */
    fun fetchCompanyOffices(optional : Boolean) {
        val delegate: BaseDelegate<List<MbContactOffice>> = object : BaseDelegate<List<MbContactOffice>>() {
            override fun failure(jsonObject: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(jsonObject)
            }

            override fun success(result: List<MbContactOffice>) {
                // Cleared because the previously selected office may not be in the new company's
                // list.
                officeId.value = null
                officesList.value = result
                _newCompanySelected.value = true
                successStatus()
            }
        }
        loading.value = true

        // A null company sends rootId 0.
        OfficeRepository.getInstance(app).fetchCompanyOffices(
            company.value?.rootId ?: 0,
            optional,
            delegate
        )
    }

    /**
     * Seeds the type, office, country and state spinners with one placeholder entry each, so they
     * have something to show before real options load. Type, country and state use the
     * no-selection label, and offices use a default MbContactOffice. The type placeholder has the
     * value "0", while the country and state placeholders use an empty value. phoneNumberTypesList
     * is not seeded here.
     */
    protected fun addEmptyValueToSpinners() {
        typesList.value = listOf(FieldOption("0", app.resources.getString(R.string.label_no_selection)))
        officesList.value = listOf(MbContactOffice())
        countriesList.value = listOf(FieldOption("", app.resources.getString(R.string.label_no_selection)))
        statesList.value = listOf(FieldOption("", app.resources.getString(R.string.label_no_selection)))
    }
}
