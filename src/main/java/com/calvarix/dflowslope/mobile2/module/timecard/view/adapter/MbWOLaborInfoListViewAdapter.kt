/*
 * Holds one labor entry of a work-order list; built with no arguments, it is an available, manual,
 * unapproved entry with zero hours.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData

data class MbWOLaborInfoListViewAdapter(
    val id: Int = 0,
    val name: String = "",
    val start: String = "",
    val type: String = "",
    var hours: String = "0.0",
    val status: TimeCardData.TimerStatus = TimeCardData.TimerStatus.AVAILABLE,
    val laborType: LaborType = LaborType.MANUAL,
    val tcEditable: Boolean = false,
    val manualEditable: Boolean = false,
    val approved: Boolean = false,
)
