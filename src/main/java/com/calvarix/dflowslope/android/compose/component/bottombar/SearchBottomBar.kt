/*
 * Draws a full-width footer strip on the separator colour, with a themed divider along its top
 * edge and a themed "shown of total" count below it.
 */
package com.calvarix.dflowslope.android.compose.component.bottombar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

@Composable
fun SearchBottomBar(
    showingCount: Int,
    totalCount: Int
) {
    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.light_color_separator))
            .fillMaxWidth()
    ) {
        // The divider comes first in the Column, so it forms the bar's top border.
        Divider(
            color = ComposeThemeColor.searchBottomBarBorder
        )
        // The counts print exactly as passed, with no clamping or plural forms. For example,
        // showingCount 3 and totalCount 10 render "3 of 10", and 12 of 10 would also print
        // unchanged.
        Text(
            text = "$showingCount of $totalCount",
            color = ComposeThemeColor.searchBottomBarContent,
            modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard)
        )
    }
}
