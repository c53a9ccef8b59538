/*
 * Flat immutable company record; every field is defaulted, so a no-argument constructor exists.
 */
package com.calvarix.dflowslope.mobile2.module.company.view.adapter

data class MbCompanyQfAdapter(
        val id: Int = 0,
        val name: String = "",
        val nickname: String = "",
        val address: String = "",
        val type: String = ""
)
