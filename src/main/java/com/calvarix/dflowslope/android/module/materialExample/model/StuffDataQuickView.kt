/*
 * Read-only value pairing an id and coolStuff with a description.
 */
package com.calvarix.dflowslope.android.module.materialExample.model

data class StuffDataQuickView(val id: Int, val coolStuff: String, val description: String)
