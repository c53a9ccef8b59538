/*
 * Draws a full-width section header: the title on a theme-colored band with a divider underneath,
 * taking colors, padding and font size from the theme objects.
 */
package com.calvarix.dflowslope.android.compose.component.general

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

@Composable
fun SectionHeader(
    title: String
) {
    // The background fills the Column's full width, so the band spans the parent even when the
    // title is short.
    Column(
        modifier = Modifier
            .background(ComposeThemeColor.headerBackground)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Only the Text is padded, so the title is inset while the divider below stays flush with
        // the band's edges.
        Text(
            text = title,
            modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
            color = ComposeThemeColor.headerText,
            fontSize = ComposeThemeFormatting.fontSizeSectionHeader
        )
        // As the last child, the divider closes the bottom of the band.
        Divider(color = ComposeThemeColor.headerDivider)
    }
}
