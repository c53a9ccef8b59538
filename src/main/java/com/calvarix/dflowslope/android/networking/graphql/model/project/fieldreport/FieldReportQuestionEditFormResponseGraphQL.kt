/*
 * Carries one field report question like the details model, plus the list of options a user may
 * choose from and whether an answer is required.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport

import com.calvarix.dflowslope.android.util.DfEnums

/**
 * Only selectOptions and required belong to this class alone; every other property overrides the
 * shared interface.
 */
data class FieldReportQuestionEditFormResponseGraphQL(
    override val id: Int,
    override val question: String,
    override val type: DfEnums.FieldReportQuestionType,
    override val answer: String,
    override val selectAnswers: List<String>,
    val selectOptions: List<String>,
    val required: Boolean,
    override val documentCount: Int,
    override val authorizedAt: String?,
    override val authorizedBy: String?,
    override val siteTagCount: Int,
    override val comments: String?
): BaseFieldReportQuestionResponseGraphQL
