/*
 * Draws a themed divider for the item list section, indented from the start by the standard
 * padding so it lines up with padded text.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable

import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * The LazyItemScope receiver limits calls to lazy list item content; the body itself does not use
 * it.
 */
@Composable
fun LazyItemScope.DrawerSearchableListItemListDivider() = Divider(
    color = ComposeThemeColor.bodyDivider,
    startIndent = ComposeThemeFormatting.paddingStandard
)
