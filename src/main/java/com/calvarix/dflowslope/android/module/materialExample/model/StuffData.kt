/*
 * Holds an integer id, kept private, with editable coolStuff text.
 */
package com.calvarix.dflowslope.android.module.materialExample.model

data class StuffData(private val id: Int, var coolStuff: String)
