/*
 * Row model with val-only properties for a punch-clock list that meets MbTimeCardView and adds a
 * totalHours string.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.MbTimeCardView
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * Defaults give id 0, an AVAILABLE status and empty strings. Only code holding this concrete type
 * sees totalHours.
 */
data class MbPunchClockListViewAdapter (
    override val id        : Int = 0,
    override val worker    : FieldPair = FieldPair(),
    override val job       : DfRootInfo = DfRootInfo(),
    override val costCode  : FieldPair = FieldPair(),
    override val startTime : String = "",
    override val currentStatus : TimeCardData.TimerStatus = TimeCardData.TimerStatus.AVAILABLE,
    val totalHours : String = ""
) : MbTimeCardView
