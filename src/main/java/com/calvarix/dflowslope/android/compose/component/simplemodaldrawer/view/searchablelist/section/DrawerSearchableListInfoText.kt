/*
 * Renders one line of informational text from a string resource, padded by the standard padding in
 * the standard font size and black; the no-results and no-selection messages both reuse it.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * Has no LazyItemScope receiver, so it can be called from any composable, not only lazy list
 * items.
 */
@Composable
fun DrawerSearchableListInfoText(@StringRes textResourceId: Int) = Text(
    modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
    text = stringResource(id = textResourceId),
    fontSize = ComposeThemeFormatting.fontSizeStandard,
    color = Color.Black,
)
