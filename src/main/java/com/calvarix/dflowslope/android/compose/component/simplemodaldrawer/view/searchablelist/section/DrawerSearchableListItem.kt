/*
 * Renders one selectable row with a checkbox followed by the item's name. The row holds no state
 * of its own: tapping the row or the checkbox only reports the requested new checked state through
 * onCheckChanged. The checkbox therefore changes only once the caller supplies an item whose
 * selected flag has changed.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.module.list.datamodel.SearchableListItem

@Composable
fun DrawerSearchableListItem(
    item : SearchableListItem,
    onCheckChanged : (Boolean) -> Unit
){
    // The whole row is clickable and sends the inverse of item.selected, so a tap anywhere on the
    // row reports the same value a checkbox tap would.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(ComposeThemeFormatting.paddingStandard)
            .clickable(
                onClick = {
                    onCheckChanged(item.selected.not())
                }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The checkbox hands its new state straight to onCheckChanged, so both tap targets share
        // one handler.
        Checkbox(
            checked = item.selected,
            onCheckedChange = onCheckChanged,
            modifier = Modifier
                .padding(end = ComposeThemeFormatting.paddingStandard)
        )
        Text(
            text = item.name,
            fontSize = ComposeThemeFormatting.fontSizeStandard
        )
    }
}
