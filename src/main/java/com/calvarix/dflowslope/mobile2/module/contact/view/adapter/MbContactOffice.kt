/*
 * Holds one office of a contact (id, name, main-office flag and phone forms) as a mutable record
 * whose fields all have defaults.
 */
package com.calvarix.dflowslope.mobile2.module.contact.view.adapter

import com.calvarix.dflowslope.mobile2.module.phone.view.adapter.MbPhoneForm

data class MbContactOffice(
        var officeId: Int = 0,
        var officeName: String = "",
        var mainOffice: Boolean = false,
        var phoneNumbers: List<MbPhoneForm> = emptyList())
