/*
 * Renders a full-width tappable row with an optional header, a body text, an optional red badge
 * and an optional trailing icon, closed by an indented divider. Alias parameters are folded into
 * the canonical header, body, icon, flag and callback values first, and the first non-null alias
 * wins. A single rule decides both whether a tap calls onExpand and whether the icon is drawn: the
 * icon is forced, or showRightIcon is set and the body is not empty. The two checks must stay in
 * step.
 */
package com.calvarix.dflowslope.android.compose.component.general

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.util.badgeLayout
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

@Composable
fun VerticalHeaderFieldItem (
    header: String? = null,
    body: String = "",
    badge: String? = null,
    showRightIcon: Boolean = false,
    forceShowRightIcon: Boolean = false,
    iconResourceId: Int = R.drawable.ic_next,
    onExpand: () -> Unit = {},
    // The names other screens use for the same settings: title/labelString for header,
    // content/value/btnTxt for body, isClickable/isEnabled for forceShowRightIcon,
    // addIconDrawableId/btnIcon for iconResourceId (a given icon is always shown),
    // onClick/callback/onAddAction/onViewClicked for onExpand; showCard draws the row raised.
    title: String? = null,
    labelString: String? = null,
    content: String? = null,
    value: String? = null,
    btnTxt: String? = null,
    isClickable: Boolean = false,
    isEnabled: Boolean = false,
    addIconDrawableId: Int? = null,
    btnIcon: Int? = null,
    showCard: Boolean = false,
    onClick: (() -> Unit)? = null,
    callback: (() -> Unit)? = null,
    onAddAction: (() -> Unit)? = null,
    onViewClicked: (() -> Unit)? = null
) {
    // Aliases outrank the canonical parameter. For example, title = null and labelString = "Slope"
    // give a header of "Slope" even when header was also passed.
    val header = title ?: labelString ?: header
    val body = content ?: value ?: btnTxt ?: body
    // Any true flag or any non-null alias icon forces the icon. Passing addIconDrawableId alone
    // therefore both shows that icon and makes the row respond to taps.
    val forceShowRightIcon = forceShowRightIcon || isClickable || isEnabled || addIconDrawableId != null || btnIcon != null
    val iconResourceId = addIconDrawableId ?: btnIcon ?: iconResourceId
    // The first non-null of the four nullable callbacks replaces onExpand. If all four are null,
    // the passed or default no-op onExpand is kept.
    val onExpand = onClick ?: callback ?: onAddAction ?: onViewClicked ?: onExpand
    // With showCard, the padding is applied before the shadow, background and clickable. The
    // margin therefore stays outside the raised white area and outside the tap target.
    Column(
        modifier = (if (showCard) Modifier.padding(ComposeThemeFormatting.paddingStandard).shadow(ComposeThemeFormatting.elevationStandard).background(Color.White) else Modifier)
            .clickable(
                onClick = remember(showRightIcon, body, forceShowRightIcon, onExpand) {
                    {
                        // Only expandable when the icon is actually shown
                        if (showRightIcon && body.isNotEmpty() || forceShowRightIcon) {
                            onExpand()
                        }
                    }
                }
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
            contentAlignment = Alignment.CenterStart
        ) {
            // Reserving end padding equal to the icon size keeps long text from running under the
            // icon. The space is reserved whenever either flag is set, even when showRightIcon
            // with an empty body leaves the icon hidden.
            Column(
                modifier = Modifier.padding(
                    end = if (!showRightIcon && !forceShowRightIcon) 0.dp else ComposeThemeFormatting.expandIconSize
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null or empty header draws nothing, while the body Text below is always drawn,
                // even when empty.
                if (header != null && header.isNotEmpty()) {
                    Text(
                        text = header,
                        color = ComposeThemeColor.fieldItemLabelText,
                        fontSize = ComposeThemeFormatting.fontSizeSectionHeader
                    )
                }
                Text(
                    text = body,
                    color = ComposeThemeColor.fieldItemDescriptionText,
                    fontSize = ComposeThemeFormatting.fontSizeStandard
                )
            }
            // This Row fills the Box width and aligns its content to the end, overlaying the text
            // column, so the badge and icon sit at the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // Any non-null badge is drawn, including an empty string.
                if (badge != null) {
                    Text(
                        text = badge,
                        modifier = Modifier
                            .background(Color.Red, CircleShape)
                            .badgeLayout(),
                        color = Color.White,
                        fontSize = ComposeThemeFormatting.fontSizeBadgeText,
                        fontWeight = FontWeight.Bold
                    )
                }
                // The same condition as the click check above, written in the opposite order.
                if (forceShowRightIcon || (showRightIcon && body.isNotEmpty())) {
                    Icon(
                        painter = painterResource(iconResourceId),
                        contentDescription = null,
                        modifier = Modifier.size(
                            ComposeThemeFormatting.expandIconSize,
                            ComposeThemeFormatting.expandIconSize
                        ),
                        tint = ComposeThemeColor.fieldItemLabelText
                    )
                }
            }
        }
        // A divider is drawn under every row, indented by the standard padding.
        Divider(
            color = ComposeThemeColor.bodyDivider,
            startIndent = ComposeThemeFormatting.paddingStandard
        )
    }
}
