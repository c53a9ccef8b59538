/*
 * Custom field question with its type, required flag and select options; answers is nullable, so
 * callers must handle null as well as an empty list.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.customfields

data class CustomFieldSearchResponseGraphQL(
    val id: Int,
    val question: String,
    val questionType: String,
    val required: Boolean,
    val selectOptions: List<CustomFieldSelectOption>,
    val answers: List<CustomFieldAnswer>?
)
