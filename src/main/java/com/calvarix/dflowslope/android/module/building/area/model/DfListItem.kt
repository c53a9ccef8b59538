/*
 * Selectable option with an id, name and value, and optional nested subTypes that default to null.
 */
package com.calvarix.dflowslope.android.module.building.area.model

data class DfListItem(
    val id: Int,
    val name: String,
    val value: String,
    val subTypes: List<DfListItem>? = null,
)
