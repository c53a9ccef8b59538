/*
 * Answer to a custom field, linked by id to its field and to its selected option.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.customfields

data class CustomFieldAnswer(
    val id: Int,
    val answer: String,
    val comments: String,
    val customFieldOptionId: Int,
    val customFieldId: Int
)
