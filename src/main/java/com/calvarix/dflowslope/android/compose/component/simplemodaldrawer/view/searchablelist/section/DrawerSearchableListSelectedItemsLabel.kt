/*
 * Shows the header for the selected items section, with its text taken from the
 * label_selected_items string resource.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * Styling matches the item list label exactly, using the section header font size, label color and
 * standard padding, so both headers look alike and only the string resource differs.
 */
@Composable
fun LazyItemScope.DrawerSearchableListSelectedItemsLabel() = Text(
    modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
    text = stringResource(id = R.string.label_selected_items),
    fontSize = ComposeThemeFormatting.fontSizeSectionHeader,
    color = ComposeThemeColor.fieldItemLabelText,
)
