/*
 * Selectable option for a custom field, linked back to that field through customFieldId.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.customfields

data class CustomFieldSelectOption(
    val id: Int,
    val option: String,
    val customFieldId: Int
)
