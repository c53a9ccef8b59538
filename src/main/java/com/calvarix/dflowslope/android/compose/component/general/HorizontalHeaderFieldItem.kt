/*
 * Renders one settings-style row in Compose: a fixed-width header on the left, a column of
 * non-empty body lines beside it, an optional trailing icon, then an error list and an indented
 * divider. Alias parameters are folded into the canonical ones first. The filtered body list then
 * decides both whether a tap is passed on and whether the icon appears.
 */
package com.calvarix.dflowslope.android.compose.component.general

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

@Composable
fun HorizontalHeaderFieldItem(
    header: String = "",
    body: List<String> = emptyList(),
    maxLines: Int? = null,
    showRightIcon: Boolean = false,
    forceShowRightIcon: Boolean = false,
    iconResourceId: Int = R.drawable.ic_next,
    errors: List<String>? = null,
    onExpand: () -> Unit = {},
    // The names other screens use for the same settings: label/title for header, data/fields/
    // valueList for body, lines for maxLines, multiData for showRightIcon, isSelectable/editable
    // for forceShowRightIcon (a field to fill in opens even while empty),
    // icon/iconRes for iconResourceId, errorMessages for errors, onClick for onExpand.
    title: String? = null,
    label: String? = null,
    data: List<String>? = null,
    fields: List<String>? = null,
    valueList: List<String>? = null,
    lines: Int? = null,
    isSelectable: Boolean = false,
    editable: Boolean = false,
    multiData: Boolean = false,
    icon: Int? = null,
    iconRes: Int? = null,
    errorMessages: List<String?>? = null,
    onClick: (() -> Unit)? = null
) {
    // Aliases take priority over canonical values: title beats label, which beats header. For
    // example, title = null and label = "Depth" gives "Depth" even when header is set. Shadowing
    // the parameters lets the rest of the body use one set of names.
    val header = title ?: label ?: header
    val body = data ?: fields ?: valueList ?: body
    val maxLines = lines ?: maxLines
    // The flags are OR-ed, so any true alias turns the option on and none can turn it off.
    val showRightIcon = showRightIcon || multiData
    val forceShowRightIcon = forceShowRightIcon || isSelectable || editable
    val iconResourceId = icon ?: iconRes ?: iconResourceId
    // errorMessages is used only when errors is null, with its null entries dropped, so an
    // explicitly passed empty errors list wins over it.
    val errors = errors ?: errorMessages?.filterNotNull()
    val onExpand = onClick ?: onExpand

    // Only empty strings are removed, so strings of spaces stay, are rendered and count as content
    // for the click and icon checks.
    val bodyTextsTrimmed: List<String> = body.filter { it.isNotEmpty() }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .clickable {
                // With no body text, a tap is ignored unless forceShowRightIcon is set. A row with
                // text is clickable even when neither icon flag is on.
                if (forceShowRightIcon || bodyTextsTrimmed.isNotEmpty()) {
                    onExpand()
                }
            }) {

        Box(
            contentAlignment = Alignment.CenterStart,
            modifier = Modifier
                .padding(ComposeThemeFormatting.paddingStandard)
        ) {
            Row(verticalAlignment = Alignment.Top) {

                Text(
                    text = header,
                    color = ComposeThemeColor.fieldItemLabelText,
                    fontSize = ComposeThemeFormatting.fontSizeStandard,
                    modifier = Modifier.width(120.dp)
                )

                // Room for the icon is kept whenever either flag is set. If only showRightIcon is
                // true and the body is empty, the icon is not drawn and the gap stays blank.
                Column(
                    modifier = Modifier
                        .padding(
                            end = if (!showRightIcon && !forceShowRightIcon) {
                                0.dp
                            } else {
                                ComposeThemeFormatting.expandIconSize
                            }
                        )
                        .align(Alignment.CenterVertically)
                ) {
                    bodyTextsTrimmed.forEach { text ->
                        Text(
                            text = text,
                            color = ComposeThemeColor.fieldItemDescriptionText,
                            fontSize = ComposeThemeFormatting.fontSizeStandard,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = maxLines ?: Int.MAX_VALUE
                        )
                    }
                }
            }

            // Drawn over the row's end, in the space kept free by the body column's end padding
            if (forceShowRightIcon || (showRightIcon && bodyTextsTrimmed.isNotEmpty())) {
                // The icon needs forceShowRightIcon, or showRightIcon together with some body
                // text. It is right-aligned by a full-width column inside the Box.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.End
                ) {
                    // A null contentDescription marks the icon as decorative for accessibility
                    // services.
                    Icon(
                        painter = painterResource(id = iconResourceId),
                        contentDescription = null,
                        modifier = Modifier.size(
                            width = ComposeThemeFormatting.expandIconSize,
                            height = ComposeThemeFormatting.expandIconSize
                        ),
                        tint = ComposeThemeColor.fieldItemLabelText
                    )
                }
            }
        }

        // Errors sit outside the padded Box, between the row content and the divider.
        ErrorList(errors = errors)

        Divider(
            color = ComposeThemeColor.bodyDivider,
            startIndent = ComposeThemeFormatting.paddingStandard
        )
    }
}
