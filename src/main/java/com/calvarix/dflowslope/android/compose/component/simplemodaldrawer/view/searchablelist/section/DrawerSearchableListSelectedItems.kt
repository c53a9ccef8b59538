/*
 * Adds the selected-items section to a lazy list: a caption row, a divider, then one row per entry
 * of selectedItems, or a single placeholder row when there are none. Unchecking a row rebuilds the
 * selection from the full list, stores it in the view model and then passes it to
 * onSelectionChanged.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.DrawerSearchableListViewModel
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.module.list.datamodel.SearchableListItem
import com.calvarix.dflowslope.android.module.list.datamodel.flipElementSelected
import com.calvarix.dflowslope.android.module.list.datamodel.getSelectedElements

fun LazyListScope.DrawerSearchableListSelectedItems(
    list: List<SearchableListItem>,
    selectedItems: List<SearchableListItem>,
    onSelectionChanged: (List<SearchableListItem>) -> Unit,
    viewModel: DrawerSearchableListViewModel
) {
    item {
        DrawerSearchableListInfoText(textResourceId = R.string.modaldrawer_selected_items)
    }
    item {
        Divider(color = ComposeThemeColor.bodyDivider, startIndent = ComposeThemeFormatting.paddingStandard)
    }
    // An empty selection still gets one placeholder row below the divider.
    if (selectedItems.isNotEmpty()) {
        itemsIndexed(items = selectedItems) { index, item ->
            DrawerSearchableListItem(item = item) { selected: Boolean ->
                val neuSelectedElements = list.getSelectedElements().toMutableList()
                neuSelectedElements.flipElementSelected(item.id)
                // index is the row's position in selectedItems and is applied to this rebuilt
                // list.
                neuSelectedElements.removeAt(index = index)
                viewModel.modalDrawerSearchableSelectedListItems.value = neuSelectedElements
                onSelectionChanged(neuSelectedElements)
            }
        }
    } else {
        item {
            DrawerSearchableListSelectedItemsNoSelection()
        }
    }
}
