/*
 * Site tag type with its id, display text and allowed subtypes.
 */
package com.calvarix.dflowslope.android.module.sitetags.model

data class TypeItem(

    val id: Int,
    val value: String,
    val subTypes: List<SubtypeItem>
)
