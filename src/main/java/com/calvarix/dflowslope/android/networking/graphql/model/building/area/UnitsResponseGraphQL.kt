package com.calvarix.dflowslope.android.networking.graphql.model.building.area

/**
 * One unit of measure: the label shown and the value stored on the area.
 */
data class UnitsResponseGraphQL(
    val label: String,
    val value: String
)
