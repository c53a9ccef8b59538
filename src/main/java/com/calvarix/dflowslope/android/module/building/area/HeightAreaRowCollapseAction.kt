/*
 * Closes the row's menu by setting the shared expanded flag to false, read through the Ref on each
 * call.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

internal class HeightAreaRowCollapseAction(
    private val expanded: Ref.ObjectRef<MutableState<Boolean>>,
) : () -> Unit {
    override fun invoke() { expanded.element.value = false }
}
