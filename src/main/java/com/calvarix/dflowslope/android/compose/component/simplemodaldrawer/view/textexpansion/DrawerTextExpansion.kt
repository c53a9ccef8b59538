/*
 * Shows the body text of a modal drawer's text-expansion view as a scrollable vertical list, with
 * one text row per string. The list is read from the view model's MutableState, so writing a new
 * list to that state (as openTextExpansionDrawer does) recomposes this view with the new rows.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.textexpansion

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting

@Composable
fun DrawerTextExpansion(
    viewModel: DrawerTextExpansionViewModel,
) {
    // Reading .value here subscribes the composable to the state, so it recomposes whenever a new
    // list is assigned; an empty list shows no rows.
    val textList = viewModel.drawerExpansionBodyText.value

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Scroll starts at the first item with no offset; the state is remembered per text list,
        // so it is kept across recompositions and a newly opened list starts at the top.
        LazyColumn(state = remember(textList) { LazyListState(0, 0) }) {
            // items(count) passes each index as it, from 0 to size-1, so textList[it] stays in
            // range for the list read in this composition.
            items(textList.size) {
                Text(
                    text = textList[it],

                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(ComposeThemeFormatting.paddingStandard).align(Alignment.Start),

                    color = ComposeThemeColor.fieldItemDescriptionText,
                    fontSize = ComposeThemeFormatting.fontSizeStandard,
                )

            }

        }
    }
}
