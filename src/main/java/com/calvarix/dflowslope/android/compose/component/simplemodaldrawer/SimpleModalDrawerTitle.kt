/*
 * Draws the modal drawer's heading, which is the title text from the view model above a divider,
 * stacked top-start in a column.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

@Composable
fun SimpleModalDrawerTitle(viewModel: SimpleModalDrawerViewModel) {
    // Reading the state's value during composition subscribes this heading to it, so a new title
    // set by openModalDrawer causes a recomposition.
    val modalDrawerTitleText = viewModel.modalDrawerTitleText.value
    Column(verticalArrangement = Arrangement.Top,
           horizontalAlignment = Alignment.Start) {
        // The text is padded by the standard amount, and the divider below is indented by the same
        // amount, so the divider starts at the title's left edge.
        Text(text = modalDrawerTitleText,
             color = ComposeThemeColor.fieldItemLabelText,
             modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard)
                                .align(Alignment.Start),
             fontSize = ComposeThemeFormatting.fontSizeStandard)
        /*
         * Splitter (divider)
         */
        Divider(color = ComposeThemeColor.bodyDivider,
                startIndent = ComposeThemeFormatting.paddingStandard)
    }
}
