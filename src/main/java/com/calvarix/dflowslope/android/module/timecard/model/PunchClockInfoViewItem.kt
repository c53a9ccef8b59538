/*
 * Display row for one punch-clock timer. Every field has a default, so PunchClockInfoViewItem()
 * gives an empty entry with AVAILABLE status. worker pairs an Int with a display string, and
 * selected is the only mutable field.
 */
package com.calvarix.dflowslope.android.module.timecard.model

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

data class PunchClockInfoViewItem(
    val timerId: Int = 0,
    val worker: Pair<Int, String> = Pair(0 , ""),
    val job: DfRootInfo = DfRootInfo(),
    val ccName: String = "",
    val timerStart: String = "",
    val timerStatusText: String = "",
    val status: TimeCardData.TimerStatus = TimeCardData.TimerStatus.AVAILABLE,
    var selected: Boolean = false
)
