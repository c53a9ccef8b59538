/*
 * Immutable phone record of integer id, type and number text, all defaulted.
 */
package com.calvarix.dflowslope.mobile2.module.phone.view.adapter

data class MbPhoneInfo(
    val id: Int = 0,
    val type: String = "",
    val phoneNumber: String = ""
)
