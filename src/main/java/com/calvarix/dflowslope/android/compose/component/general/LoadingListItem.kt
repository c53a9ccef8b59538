/*
 * Shows a progress indicator shaped to sit in a list, with the theme's standard padding and the
 * default indicator colour.
 */
package com.calvarix.dflowslope.android.compose.component.general

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * A loading indicator shown as a list item.
 */
@Composable
internal fun LoadingListItem() {
    // The width fills the row but the height wraps, so the item is only as tall as the spinner
    // plus padding.
    Column(
        modifier = Modifier
            .padding(ComposeThemeFormatting.paddingStandard)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This alignment overrides the column's start alignment and centres the spinner.
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}
