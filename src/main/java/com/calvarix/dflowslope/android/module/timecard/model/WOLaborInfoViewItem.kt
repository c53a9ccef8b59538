/*
 * Display row for one work-order labor entry, linked to its date header through dateRef. Every
 * field can be changed in place except status and dateRef, and type uses LaborType.
 */
package com.calvarix.dflowslope.android.module.timecard.model

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.LaborType

data class WOLaborInfoViewItem(
    var id: Int,
    var name: String,
    var start: String,
    var costCodeType: String,
    var hours: String,
    val status: TimeCardData.TimerStatus,
    var active: Boolean,
    var approved: Boolean,
    var type: LaborType,
    override val dateRef: String
) : WOLaborViewItem
