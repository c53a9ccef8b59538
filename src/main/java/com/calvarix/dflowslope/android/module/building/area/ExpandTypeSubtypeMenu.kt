/*
 * Opens the type/subtype dropdown by writing true into the expanded state it was given.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState

class ExpandTypeSubtypeMenu(private val expanded: MutableState<Boolean>) : Function0<Unit> {

    override fun invoke() {
        expanded.value = true
    }
}
