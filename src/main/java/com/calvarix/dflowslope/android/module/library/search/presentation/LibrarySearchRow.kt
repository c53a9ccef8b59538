/*
 * Draws one library search result as a full-width tappable column: a bold title, a description cut
 * to three lines, then an indented divider. Tapping anywhere on the column passes the same model
 * back through onClick.
 */
package com.calvarix.dflowslope.android.module.library.search.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.module.library.datamodel.LibraryQuickFindDataModel

@Composable
fun LibrarySearchRow(
    model: LibraryQuickFindDataModel,
    onClick: (LibraryQuickFindDataModel) -> Unit,
) {
    // clickable comes after fillMaxWidth, so the tap area spans the whole row width, not only the
    // text.
    Column (
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { onClick(model) })
    ) {
        // The title has no bottom padding, so the description's top padding alone sets the gap
        // between them.
        Text(
            text = model.title,
            modifier = Modifier
                .padding(
                    start = ComposeThemeFormatting.paddingStandard,
                    top = ComposeThemeFormatting.paddingStandard,
                    end = ComposeThemeFormatting.paddingStandard
                ),
            fontSize = ComposeThemeFormatting.fontSizeStandard,
            fontWeight = FontWeight.Bold
        )
        // A long description stops at three lines with an ellipsis, which keeps the row height
        // bounded.
        Text(
            text = model.description,
            modifier = Modifier
                .padding(
                    start = ComposeThemeFormatting.paddingStandard,
                    top = ComposeThemeFormatting.paddingStandard,
                    end = ComposeThemeFormatting.paddingStandard,
                    bottom = ComposeThemeFormatting.paddingStandard
                ),
            fontSize = ComposeThemeFormatting.fontSizeStandard,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,

            )
        // The divider is indented by the same standard padding as the text, so it starts under the
        // text rather than at the row edge.
        androidx.compose.material.Divider(color = ComposeThemeColor.bodyDivider, startIndent = ComposeThemeFormatting.paddingStandard)
    }
}
