/*
 * Employee summary row in the time-card list. expanded starts as false and is the only field that
 * can change after construction.
 */
package com.calvarix.dflowslope.android.module.timecard.model

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData

data class TimeCardListEmployeeViewItem(
    override val employeeRef: Int,
    val name: String,
    val hours: String,
    val status: TimeCardData.TimerStatus,
    var expanded: Boolean = false
) : TimeCardViewItem
