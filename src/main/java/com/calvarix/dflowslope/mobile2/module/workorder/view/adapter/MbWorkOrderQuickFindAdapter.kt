package com.calvarix.dflowslope.mobile2.module.workorder.view.adapter

/**
 * Work Order Quick Find View
 *
 *
 */
data class MbWorkOrderQuickFindAdapter(
    val id: Int = 0,
    val altId: String = "",
    val client: String = "",
    val status: String = "",

    val woBuildingName: String = "",
    val woBuildingAddress: String = "",
    val statusDate: String = "",
    val divisionId: Int = 0
)
