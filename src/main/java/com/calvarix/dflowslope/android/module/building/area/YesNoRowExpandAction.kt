/*
 * Expands the yes/no row by setting the shared expanded state to true. The collapse and answer
 * actions set it back to false.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState

class YesNoRowExpandAction(
    private val expanded: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        expanded.value = true
    }
}
