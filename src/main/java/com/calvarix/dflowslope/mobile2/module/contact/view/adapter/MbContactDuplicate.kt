/*
 * Describes one possible duplicate contact; every field defaults to 0, an empty string or false.
 */
package com.calvarix.dflowslope.mobile2.module.contact.view.adapter

data class MbContactDuplicate (
    var contactId: Int = 0,
    var personId: Int = 0,
    var name: String = "",
    var emailDup: Boolean = false,
    var title: String = "",
    var companyName: String = ""
)
