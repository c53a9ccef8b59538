/*
 * Field selections for a custom field answer: its id, answer and comments, plus the ids of the
 * chosen option and of the owning custom field.
 */
package com.calvarix.dflowslope.android.networking.graphql

class CustomFieldAnswerProperties {
    companion object {

        val id = GraphQLProperty(null, "id")
        val answer = GraphQLProperty(null, "answer")
        val comments = GraphQLProperty(null, "comments")
        val customFieldOptionId = GraphQLProperty(null, "customFieldOptionId")
        val customFieldId = GraphQLProperty(null, "customFieldId")

    }
}
