package com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport

import com.calvarix.dflowslope.android.util.DfEnums

/**
 * Fields shared by question responses; every member but comments, authorizedBy and authorizedAt
 * is non-null, so implementations need a value for each even when a question is unanswered.
 */
interface BaseFieldReportQuestionResponseGraphQL {

    // Question ID
    val id: Int

    // Question type
    val type: DfEnums.FieldReportQuestionType

    // Question asked
    val question: String

    // Answer to question
    val answer: String

    // List of select answers
    val selectAnswers: List<String>

    // Any comments on the question
    val comments: String?

    // Number of documents attached to this question
    val documentCount: Int

    // Number of site tags
    val siteTagCount: Int

    // Who authorized the answer
    val authorizedBy: String?

    // When the answer was authorized
    val authorizedAt: String?

}
