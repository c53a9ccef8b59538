/*
 * Declares a contact form's state as mutable properties: name and title text, a type id, a company
 * and office, a street address with city, country, state and postal code, phone and email entries,
 * lists of FieldOption or MbContactOffice choices, and error messages.
 */
package com.calvarix.dflowslope.mobile2.module.contact.view

import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactOffice
import com.calvarix.dflowslope.mobile2.module.phone.view.adapter.MbPhoneForm
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

interface MbContactForm {
    var firstName: String
    var lastName: String
    var nickName: String
    var title: String
    var typeId: Int
    /**
     * Company and officeId are the only nullable members; every other property must always hold a
     * value.
     */
    var company: DfRootInfo?
    var officeId: Int?
    var street1: String
    var street2: String
    var street3: String
    var city: String
    var country: String
    var state: String
    var postalCode: String
    var phoneNumbers: List<MbPhoneForm>
    var emails: List<FieldPair>
    var typesList: List<FieldOption>
    var officesList: List<MbContactOffice>
    var countriesList: List<FieldOption>
    var statesList: List<FieldOption>
    var phoneNumberTypesList: List<FieldOption>
    var formErrors: List<String>
}
