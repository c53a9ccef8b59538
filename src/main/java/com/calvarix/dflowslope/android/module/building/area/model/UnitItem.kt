package com.calvarix.dflowslope.android.module.building.area.model

/**
 * One measurement unit of the height or area of an area: the label shown in the unit menu and
 * the value sent with the form.
 */
data class UnitItem(
    val label: String,
    val value: String,
)
