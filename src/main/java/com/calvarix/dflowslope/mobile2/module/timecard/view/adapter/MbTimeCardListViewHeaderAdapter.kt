/*
 * Groups one employee's labor rows under a header that carries the employee's name, hours text and
 * timer status.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData

/**
 * Defaults give an empty header with status AVAILABLE and no rows; hours is var.
 */
data class MbTimeCardListViewHeaderAdapter(
    val employeeId: Int = 0,
    val name: String = "",
    var hours: String = "0.0",
    val status: TimeCardData.TimerStatus = TimeCardData.TimerStatus.AVAILABLE,
    val laborList: List<MbTimeCardInfoListViewAdapter> = emptyList()
)
