/*
 * Holds one email row; the uuid tells rows apart.
 */
package com.calvarix.dflowslope.android.module.contact.recyclerview

import java.util.UUID

data class EmailRowViewItem(
    private val id: Int?,
    val email: String?,
    val uuid: UUID
)
