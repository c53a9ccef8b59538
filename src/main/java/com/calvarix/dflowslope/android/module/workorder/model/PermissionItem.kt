/*
 * Data holder pairing a type string with an integer division id.
 */
package com.calvarix.dflowslope.android.module.workorder.model

data class PermissionItem (
    val type: String,
    val divisionId: Int
)
