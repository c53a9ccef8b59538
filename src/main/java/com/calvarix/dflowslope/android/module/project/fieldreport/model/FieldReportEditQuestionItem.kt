/*
 * Editable form of a field report question, so answers can be changed in place.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.model

import com.calvarix.dflowslope.android.util.DfEnums

/**
 * Only answer, selectAnswers, authDate and comments are var; id, selectOptions, required and the
 * counts stay fixed.
 */
data class FieldReportEditQuestionItem(
    val id: Int,
    val question: String,
    val type: DfEnums.FieldReportQuestionType,
    var answer: String,
    var selectAnswers: List<String>,
    val selectOptions: List<String>,
    val docCount: Int,
    val required: Boolean,
    var authDate: String?,
    val siteTagCount: Int,
    var comments: String
)
