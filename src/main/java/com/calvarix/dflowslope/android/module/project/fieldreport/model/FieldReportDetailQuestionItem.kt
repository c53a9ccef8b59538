/*
 * Read-only snapshot of one field report question and its answer; all properties are val, so any
 * change needs copy().
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.model

import com.calvarix.dflowslope.android.util.DfEnums

data class FieldReportDetailQuestionItem(
    val id: Int,
    val question: String,
    val type: DfEnums.FieldReportQuestionType,
    val answer: String,
    val selectAnswers: List<String>,
    val docCount: Int,
    val authDate: String?,
    val siteTagCount: Int,
    val comments: String,
)
