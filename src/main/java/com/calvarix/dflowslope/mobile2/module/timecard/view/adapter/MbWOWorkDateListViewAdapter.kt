/*
 * Holds one work date with its labor entries; hours and workDate are var, so they can change after
 * construction.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData

data class MbWOWorkDateListViewAdapter(
    var hours: String = "0.0",
    var workDate: String = "",
    val labor: List<MbWOLaborInfoListViewAdapter> = listOf(),
    val status: TimeCardData.TimerStatus = TimeCardData.TimerStatus.AVAILABLE,
)
