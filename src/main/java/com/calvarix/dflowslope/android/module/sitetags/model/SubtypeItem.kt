/*
 * Id and display text of one subtype choice for a site tag.
 */
package com.calvarix.dflowslope.android.module.sitetags.model

data class SubtypeItem(

    val id: Int,
    val value: String
)
