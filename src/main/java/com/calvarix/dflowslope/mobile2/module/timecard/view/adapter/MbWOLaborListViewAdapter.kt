/*
 * Groups a work order's labor hours, kept as text, with its per-date breakdown.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

data class MbWOLaborListViewAdapter(
    val hours: String = "0.0",
    val workDates: List<MbWOWorkDateListViewAdapter> = listOf(),
)
