/*
 * Composable row content for one type menu entry; it renders the bound type's value as plain Text.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.calvarix.dflowslope.android.module.sitetags.model.TypeItem

private class TypeLabel(private val type: TypeItem) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(p1: RowScope) {
        Text(text = type.value)
    }

}
