/*
 * Pairs a date reference string with a threetenbp LocalDate; both values are immutable.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.model

import org.threeten.bp.LocalDate

data class FieldReportListDateViewItem(
    val dateRef: String,
    val date: LocalDate
)
