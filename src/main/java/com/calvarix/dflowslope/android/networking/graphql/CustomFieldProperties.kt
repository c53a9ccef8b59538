/*
 * Field selections for a custom field, with nested selections for its select options and answers,
 * whose children can be entries such as those in CustomFieldAnswerProperties.
 */
package com.calvarix.dflowslope.android.networking.graphql

class CustomFieldProperties {
    companion object {

        val id = GraphQLProperty(null, "id")
        val question = GraphQLProperty(null, "question")
        val questionType = GraphQLProperty(null, "questionType")
        val required = GraphQLProperty(null, "required")

        // Only active select options are requested
        fun selectOptions(values: List<GraphQLProperty>) = GraphQLProperty("selectOptions",
                values,
                listOf<GraphQLParam>(GraphQLParam("filter", GraphQLParam("active", true)))
        )

        /**
         * Unlike selectOptions, answers passes no filter argument.
         */
        fun answers(values: List<GraphQLProperty>) = GraphQLProperty("answers", values)
    }
}
