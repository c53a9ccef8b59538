/*
 * Date header row in a work-order labor list, matched to its entries through dateRef. Only
 * expanded can change after construction.
 */
package com.calvarix.dflowslope.android.module.timecard.model

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData

data class WOLaborListDateViewItem(
    override val dateRef: String,
    val date: String,
    val hours: String,
    val status: TimeCardData.TimerStatus,
    var expanded: Boolean = false
) : WOLaborViewItem
