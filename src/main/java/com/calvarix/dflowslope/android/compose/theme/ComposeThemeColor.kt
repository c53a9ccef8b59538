/*
 * Fixed ARGB colors for Compose screens, held as companion constants so callers read them without
 * an instance; every literal here has full alpha.
 */
package com.calvarix.dflowslope.android.compose.theme

import androidx.compose.ui.graphics.Color

class ComposeThemeColor {
    companion object {
        val headerBackground = Color(0xFFEFEFF3)
        val headerText = Color(0xFF6D6D72)
        val headerDivider = Color(0xFFDBDBE0)
        val bodyDivider = Color(0xFFEBEBEB)
        val fieldItemLabelText = Color(0xFF8E8E93)
        val fieldItemDescriptionText = Color(0xFF000000)
        val searchBottomBarBorder = Color(0xFFB4B3B3)
        val searchBottomBarContent = Color(0xFF6A6866)
        val submitButtonMain = Color(0xFF3E7FF7)
    }
}
