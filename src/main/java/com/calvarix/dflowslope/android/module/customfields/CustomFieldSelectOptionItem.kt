/*
 * One selectable option of a custom field, with its checked state.
 */
package com.calvarix.dflowslope.android.module.customfields

data class CustomFieldSelectOptionItem(val id: Int?, val option: String, val customFieldId: Int, val checked: Boolean)
