/*
 * Implements MbContactForm as a plain class whose constructor gives every property a default, so
 * MbContactCreateForm() yields a blank form with empty strings, typeId 0, no office and empty
 * lists. It is not a data class, so it has no generated equals, copy or toString.
 */
package com.calvarix.dflowslope.mobile2.module.contact.view.adapter

import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.contact.view.MbContactForm
import com.calvarix.dflowslope.mobile2.module.phone.view.adapter.MbPhoneForm
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

class MbContactCreateForm (
    override var firstName: String = "",
    override var lastName: String = "",
    override var nickName: String = "",
    override var title: String = "",
    override var typeId: Int = 0,
    override var company: DfRootInfo? = DfRootInfo(),
    override var officeId: Int? = null,
    override var street1: String = "",
    override var street2: String = "",
    override var street3: String = "",
    override var city: String = "",
    override var country: String = "",
    override var state: String = "",
    override var postalCode: String = "",
    override var phoneNumbers: List<MbPhoneForm> = emptyList(),
    override var emails: List<FieldPair> = emptyList(),
    override var typesList: List<FieldOption> = emptyList(),
    override var officesList: List<MbContactOffice> = emptyList(),
    override var countriesList: List<FieldOption> = emptyList(),
    override var statesList: List<FieldOption> = emptyList(),
    override var phoneNumberTypesList: List<FieldOption> = emptyList(),
    override var formErrors: List<String> = arrayListOf()

): MbContactForm
