/*
 * Pairs one selectable option text with a checked flag that can be changed.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.model

data class FieldReportEditSelectQuestionItem(
    val option: String,
    var isChecked: Boolean
)
