/*
 * Holds one company's details as immutable values, including phone entries and integer-string
 * pairs for offices and contacts.
 */
package com.calvarix.dflowslope.mobile2.module.company.view.adapter

import com.calvarix.dflowslope.mobile2.module.phone.view.adapter.MbPhoneInfo

data class MbCompanyInfo (
        val id: Int = 0,
        val name: String = "",
        val address: String = "",
        val url: String = "",
        val phones: List<MbPhoneInfo> = listOf(),
        val offices: List<FirstSecond> = listOf(),
        val contacts: List<FirstSecond> = listOf(),
        val events: Int = 0,
        val correspondences: Int = 0
)
