/*
 * Shows one contact, looking it up by the id held in rootInfo and building a display title from
 * the result. updateRootInfo must run before fetch, because fetch reads rootInfo to decide whether
 * to call ContactRepository.retrieve. A successful retrieve fills contactInfo, and formatTitle
 * reads that value. formatTitle therefore assumes a fetch has already succeeded.
 */
package com.calvarix.dflowslope.android.module.contact.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.repository.ContactRepository
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class ContactDetailViewModel(app: Application) : BaseViewModel(app) {


    //============== >>>>
    // OBJECT - INPUT
    //============== >>>>
    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    val rootInfo: MutableLiveData<DfDivisionalRootInfo>
        get() = _rootInfo


    //============== >>>>
    // OBJECT - OUTPUT
    //============== >>>>
    private val _contactInfo = MutableLiveData<MbContactInfo>()
    val contactInfo: MutableLiveData<MbContactInfo>
        get() = _contactInfo


    /**
     * The check on loading skips the request while one is already running, and a null loading
     * value counts as idle.
     */
    fun fetch() {

        if (loading.value == null || loading.value == false) {
            val delegate = object : BaseDelegate<MbContactInfo>() {
                override fun success(result: MbContactInfo) {
                    contactInfo.value = result
                    successStatus()
                }

                override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject) {
                    failureStatus(response)
                }
            }


            // A missing rootInfo or a rootId of 0 or below sends no request and posts the
            // no_contact_selected text to alert.
            if (  rootInfo.value != null && rootInfo.value!!.rootId > 0 )  {
                loading.value = true

                ContactRepository
                    .getInstance(app)
                    .retrieve(rootInfo.value!!.rootId, delegate)

            } else {
                alert.value = app.resources.getString(R.string.no_contact_selected)
            }
        }
    }


    /**
     * A null argument is replaced by a contact-type placeholder built from zero numbers and an
     * empty string, so rootInfo is never left unset by this call.
     */
    fun updateRootInfo(info: DfDivisionalRootInfo?) {

        info?.let {
            rootInfo.value = it

        } ?: run {
            rootInfo.value = DfDivisionalRootInfo(
                DfRootObject.Root.CONTACT.toString(),
                0,
                "",
                0
            )
        }

    }

    /**
     * The result has the form Last, First, with the nickname added in quotes when it is not empty.
     * For example lastName "Last", firstName "First" and nickName "Nick" give: Last, First "Nick".
     * A null contactInfo throws through the !! operator.
     */
    fun formatTitle() : String {
        val sb = StringBuilder(
            "${contactInfo.value!!.lastName}" +
                    ", ${contactInfo.value!!.firstName}"
        )

        if ( contactInfo.value!!.nickName.isNotEmpty() )
            sb.append(" \"${contactInfo.value!!.nickName}\"")

        return sb.toString()
    }

}
