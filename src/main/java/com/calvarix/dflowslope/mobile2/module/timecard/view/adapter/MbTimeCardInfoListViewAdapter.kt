/*
 * Describes one labor entry row: job, start, type, timer status and edit flag, with hours kept as
 * text that defaults to "0.0".
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * Only hours is var, so it alone can be reassigned after construction.
 */
data class MbTimeCardInfoListViewAdapter(
    val id: Int = 0,
    val job: DfRootInfo = DfRootInfo(),
    val start: String = "",
    val type: String = "",
    var hours: String = "0.0",
    val status: TimeCardData.TimerStatus = TimeCardData.TimerStatus.AVAILABLE,
    val editable: Boolean = false)
