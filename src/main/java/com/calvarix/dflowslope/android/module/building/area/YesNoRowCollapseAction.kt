/*
 * Collapses the yes/no row by setting the shared expanded state to false.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState

class YesNoRowCollapseAction(
    private val expanded: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        expanded.value = false
    }
}
