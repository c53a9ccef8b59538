/*
 * Leaf constants for a field report question's fields: text, type, answers, select data, required
 * flag, authorization, comments and counts. Each is one shared instance holding the field name as
 * value, with null key and no params.
 */
package com.calvarix.dflowslope.android.networking.graphql

class FieldReportQuestionProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val question = GraphQLProperty(value = "question")
        val type = GraphQLProperty(value = "type")
        val answer = GraphQLProperty(value = "answer")
        val selectAnswers = GraphQLProperty(value = "selectAnswers")
        val selectOptions = GraphQLProperty(value = "selectOptions")
        val required = GraphQLProperty(value = "required")
        val documentCount = GraphQLProperty(value = "documentCount")
        val authorizedAt = GraphQLProperty(value = "authorizedAt")
        val authorizedBy = GraphQLProperty(value = "authorizedBy")
        val siteTagCount = GraphQLProperty(value = "siteTagCount")
        val comments = GraphQLProperty(value = "comments")
    }
}
