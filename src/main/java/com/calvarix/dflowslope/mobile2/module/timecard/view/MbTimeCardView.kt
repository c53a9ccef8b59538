/*
 * Describes a read-only view of one time card: its job, worker, cost code, start time and current
 * timer state.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

interface MbTimeCardView {
    val id: Int
    val job: DfRootInfo
    val worker: FieldPair
    val costCode: FieldPair
    val startTime: String
    val currentStatus: TimeCardData.TimerStatus
}
