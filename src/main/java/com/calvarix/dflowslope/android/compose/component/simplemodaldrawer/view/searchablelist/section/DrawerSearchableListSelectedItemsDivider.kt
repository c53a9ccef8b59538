/*
 * Draws the divider for the selected items section with the same color and start indent as the
 * item list divider, so the two match.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable

import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * Callable only within lazy list item content.
 */
@Composable
fun LazyItemScope.DrawerSearchableListSelectedItemsDivider() = Divider(
    color = ComposeThemeColor.bodyDivider,
    startIndent = ComposeThemeFormatting.paddingStandard
)
