/*
 * Composable row content for one subtype menu entry, drawing that subtype's value as plain Text
 * inside the given RowScope.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.calvarix.dflowslope.android.module.sitetags.model.SubtypeItem

private class SubTypeLabel(private val subtype: SubtypeItem) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(p1: RowScope) {
        Text(text = subtype.value)
    }


}
