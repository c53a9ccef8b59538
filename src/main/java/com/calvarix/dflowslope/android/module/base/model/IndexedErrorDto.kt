/*
 * Pairs an error message with an integer index; both values are required.
 */
package com.calvarix.dflowslope.android.module.base.model

data class IndexedErrorDto(
    val index: Int,
    val error: String
)
