/*
 * Immutable summary of one field report: its id, two names, creator and a date reference.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.model

data class FieldReportInfoViewItem(
    val id: Int,
    val frName: String,
    val defaultName: String,
    val whoCreated: String,
    val dateRef: String,
)
