package com.calvarix.dflowslope.mobile2.module.contact.view.adapter

import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.contact.view.MbContactForm
import com.calvarix.dflowslope.mobile2.module.phone.view.adapter.MbPhoneForm
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * Underlying form content necessary for creating / editing contact
 * @property    typesList: available contact types
 * @property    statesList: available states
 * @property    countriesList: available countries
 * @property    officesList: list of offices to which we can link contact
 * @property    phoneNumberTypesList: available phone number types
 */
class MbContactEditForm(
    var id:Int = 0,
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
    override var phoneNumbers: List<MbPhoneForm> = listOf(),
    override var emails: List<FieldPair> = listOf(),
    override var typesList: List<FieldOption> = listOf(),
    override var officesList: List<MbContactOffice> = listOf(),
    override var countriesList: List<FieldOption> = listOf(),
    override var statesList: List<FieldOption> = listOf(),
    override var phoneNumberTypesList: List<FieldOption> = listOf(),
    override var formErrors: List<String> = mutableListOf()
) : MbContactForm
