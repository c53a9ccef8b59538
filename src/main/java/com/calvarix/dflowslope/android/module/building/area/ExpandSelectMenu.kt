/*
 * Opens a select dropdown by setting the expanded flag inside the shared holder to true.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class ExpandSelectMenu(
    val expanded: Ref.ObjectRef<MutableState<Boolean>>
) : Function0<Unit> {

    override fun invoke() {
        expanded.element.value = true
    }
}
