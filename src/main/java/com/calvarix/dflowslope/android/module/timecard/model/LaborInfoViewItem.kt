/*
 * Display row for one labor timer, tied to an employee through employeeRef so it can share a list
 * with employee rows. Only status and employeeRef are fixed; every other field can be changed in
 * place.
 */
package com.calvarix.dflowslope.android.module.timecard.model

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

data class LaborInfoViewItem(
    var id: Int,
    var startTime: String,
    var costCodeType: String,
    var hours: String,
    val status: TimeCardData.TimerStatus,
    var active: Boolean,
    var job: DfRootInfo,
    override val employeeRef: Int
) : TimeCardViewItem
