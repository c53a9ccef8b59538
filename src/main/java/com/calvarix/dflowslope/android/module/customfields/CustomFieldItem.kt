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
    val selectOptions: MutableList<CustomFieldSelectOptionItem>,
    val defaultValue: String? = null,
    val enabled: Boolean = true) {
    /**
     * The first answer's text, or null when there is no answer
     */
    val value: String? get() = answers.firstOrNull()?.answer
}
