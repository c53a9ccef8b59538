/*
 * Shared Compose spacing, text sizes, elevations, icon sizes and a button text style, held as
 * companion constants so any composable reads them without an instance.
 */
package com.calvarix.dflowslope.android.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ComposeThemeFormatting {
    companion object {
        val paddingStandard = 10.dp
        /**
         * The sp sizes scale with the user's font-size setting, unlike the dp values below; the
         * button style reuses this one.
         */
        val fontSizeStandard = 19.sp
        val fontSizeSectionHeader = 17.sp
        val fontSizeBadgeText = 15.sp
        val fontSizeTopBarTitle = 21.sp
        val fontSizeTopBarMenuItem = 16.sp
        val fontSizeTopBarSearch = 18.sp

        val elevationStandard = 12.dp
        val expandIconSize = 20.dp
        val bottomBarIconSize = 25.dp
        val appBarHeight = 56.dp

        /** The text of a button: the standard size, bold. */
        val textStyleButton = TextStyle(fontSize = fontSizeStandard, fontWeight = FontWeight.Bold)
    }
}
