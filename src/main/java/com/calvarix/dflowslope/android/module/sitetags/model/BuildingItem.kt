/*
 * Holds a building's float coordinates, with its id kept private.
 */
package com.calvarix.dflowslope.android.module.sitetags.model

data class BuildingItem(

    private val id: Int,
    val lat: Float,
    val lng: Float
)
