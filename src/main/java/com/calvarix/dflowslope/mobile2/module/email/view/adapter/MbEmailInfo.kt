/*
 * Immutable pair of integer id and email text, defaulting to zero and empty.
 */
package com.calvarix.dflowslope.mobile2.module.email.view.adapter

data class MbEmailInfo(
    val id: Int = 0,
    val email: String = ""
)
