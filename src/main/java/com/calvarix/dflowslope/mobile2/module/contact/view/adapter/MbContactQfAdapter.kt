/*
 * Immutable contact summary linked to a company; every field has a default, and salesEstimator
 * defaults to null rather than false.
 */
package com.calvarix.dflowslope.mobile2.module.contact.view.adapter

data class MbContactQfAdapter (
        val id: Int = 0,
        val name: String = "",
        val title: String = "",
        val companyId: Int = 0,
        val companyName: String = "",
        val salesEstimator: Boolean? = null
)
