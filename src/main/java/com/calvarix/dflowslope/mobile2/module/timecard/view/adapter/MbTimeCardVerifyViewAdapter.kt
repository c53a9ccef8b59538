/*
 * Holds one time card for verification, filling the six members MbTimeCardView requires and adding
 * work date, total hours, end time and comments.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.MbTimeCardView
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

data class MbTimeCardVerifyViewAdapter(
    override val id: Int = 0,
    override val worker: FieldPair = FieldPair(),
    override val job: DfRootInfo = DfRootInfo(),
    override val costCode: FieldPair = FieldPair(),
    override val startTime: String = "",
    override val currentStatus: TimeCardData.TimerStatus = TimeCardData.TimerStatus.AVAILABLE,

    val workDate: String = "",
    val totalHours: String = "",
    var comments: String = "",
    val endTime: String = ""
) : MbTimeCardView
