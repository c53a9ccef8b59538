/*
 * Carries one field report question with its type, answer text, chosen answers, counts of
 * documents and site tags, and nullable authorization and comment fields.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport

import com.calvarix.dflowslope.android.util.DfEnums

/**
 * Every property overrides the shared question interface, so code written against that interface
 * can read this class too.
 */
data class FieldReportQuestionDetailsResponseGraphQL(
    override val id: Int,
    override val question: String,
    override val type: DfEnums.FieldReportQuestionType,
    override val answer: String,
    override val selectAnswers: List<String>,
    override val documentCount: Int,
    override val authorizedAt: String?,
    override val authorizedBy: String?,
    override val siteTagCount: Int,
    override val comments: String?
): BaseFieldReportQuestionResponseGraphQL
