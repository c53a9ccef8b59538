/*
 * Editable phone fields, each instance drawing a random UUID that data-class equality and hashing
 * include.
 */
package com.calvarix.dflowslope.mobile2.module.phone.view.adapter

import java.util.UUID

data class MbPhoneForm(
    var id: Int = 0,
    var areaCode: String = "",
    var localNumber: String = "",
    var type: String = "",
    var uuid: UUID = UUID.randomUUID()
)
