package com.calvarix.dflowslope.android.module.customfields

/**
 * Custom field question; answers and options are mutable lists, changed in place.
 */
data class CustomFieldItem(
    val id: Int,
    val question: String,
    val questionType: String,
    val required: Boolean,
    val answers: MutableList<CustomFieldAnswerItem>,
    val selectOptions: MutableList<CustomFieldSelectOptionItem>)
