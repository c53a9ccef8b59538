/*
 * Pairs a building id with its name and address, each with a default.
 */
package com.calvarix.dflowslope.mobile2.module.building.view.adapter

data class MbBuildingQfAdapter(
    val id: Int = 0,
    val name: String = "",
    val address: String = ""
)
