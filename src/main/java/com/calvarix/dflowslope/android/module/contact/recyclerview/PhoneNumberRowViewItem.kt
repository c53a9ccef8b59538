/*
 * Holds one phone number row with its type; uuid distinguishes rows.
 */
package com.calvarix.dflowslope.android.module.contact.recyclerview

import java.util.UUID

data class PhoneNumberRowViewItem(
    private val id: Int,
    val areaCode: String,
    val localNumber: String,
    val type: String,
    val uuid: UUID
)
