/*
 * One answer to a custom field, optionally tied to a select option.
 */
package com.calvarix.dflowslope.android.module.customfields

data class CustomFieldAnswerItem(
    val id: Int? = null,
    val answer: String,
    val comments: String? = "",
    val customFieldOptionId: Int? = null,
    val customFieldId: Int)
