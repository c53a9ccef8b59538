package com.calvarix.dflowslope.android.compose.component.util

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calvarix.dflowslope.android.compose.component.general.SectionHeader
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

/**
 * Header of a whole section of a detail list (the shaded SectionHeader bar).
 */
@Composable
fun SectionHeaderItem(headerText: String) = SectionHeader(title = headerText)

/**
 * The same shaded section header, under the name the detail sections use for a horizontal list.
 */
@Composable
fun HorizontalDFSectionHeader(title: String) = SectionHeader(title = title)

/**
 * Sub-header for one group inside a section: label-coloured text over an indented divider, like
 * the labels of the drawer lists.
 */
@Composable
fun SectionTabHeaderItem(text: String) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = text,
            modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
            color = ComposeThemeColor.fieldItemLabelText,
            fontSize = ComposeThemeFormatting.fontSizeSectionHeader
        )
        Divider(color = ComposeThemeColor.bodyDivider, startIndent = ComposeThemeFormatting.paddingStandard)
    }
}

/**
 * The message shown in a section that has no records.
 */
@Composable
fun NoRecordMsgItem(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
        color = ComposeThemeColor.fieldItemLabelText,
        fontSize = ComposeThemeFormatting.fontSizeStandard
    )
}
