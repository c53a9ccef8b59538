/*
 * Adds a label, a divider and then the items to a lazy list. Only items whose names match the
 * filter text are shown, and a "No matches" line appears when none do. A selection change is
 * applied to the full list rather than the filtered view. The resulting selected elements are then
 * written to the view model and passed to onSelectionChanged. Checking an item also closes the
 * drawer.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.rememberCoroutineScope

import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.DrawerSearchableListViewModel
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.module.list.datamodel.SearchableListItem
import com.calvarix.dflowslope.android.module.list.datamodel.flipElementSelected
import com.calvarix.dflowslope.android.module.list.datamodel.getSelectedElements
import com.calvarix.dflowslope.android.module.list.datamodel.setSelectedElement

import kotlinx.coroutines.launch

fun LazyListScope.DrawerSearchableListItemList(
    list: List<SearchableListItem>,
    selectedItems: List<SearchableListItem>,
    onSelectionChanged: (List<SearchableListItem>) -> Unit,
    filterText : String,
    maxSelections : Int,
    viewModel : DrawerSearchableListViewModel
){
    item {
        DrawerSearchableListItemListItemsLabel()
    }
    item {
        DrawerSearchableListItemListDivider()
    }
    // A blank filter (empty or only whitespace) shows every item; otherwise matching is a
    // case-insensitive substring test, e.g. "ap" keeps "Apple" and "Grape".
    val filteredItems = if(filterText.isNotBlank()){
        val temp = mutableListOf<SearchableListItem>()
        list.forEach {
            if(it.name.contains(filterText, ignoreCase = true)){
                temp.add(it)
            }
        }
        temp
    } else {
        list
    }

    if(filteredItems.isNotEmpty()){
        itemsIndexed(filteredItems) {
                _, item ->
            val scope = rememberCoroutineScope()
            DrawerSearchableListItem(
                item = item,
                onCheckChanged = {
                    if((it && selectedItems.size < maxSelections) || it.not()){
                        // Unchecking always flips the item, while checking flips it only below the
                        // limit. With maxSelections 3, checking flips when 2 are selected but not
                        // when 3 are.
                        list.flipElementSelected(item.id)
                    } else if(it && selectedItems.size == 1 && maxSelections==1){
                        // In a single-choice list that already holds one selection, checking
                        // another item goes to setSelectedElement instead of being refused.
                        // selectedItems is the passed-in list, not the one just recomputed.
                        list.setSelectedElement(item.id)
                    }
                    val selectedElements = list.getSelectedElements()
                    viewModel.modalDrawerSearchableSelectedListItems.value = selectedElements
                    onSelectionChanged(selectedElements)
                    if(it){
                        // auto close the drawer once an item has been checked
                        scope.launch {
                            // Closing is a suspend call, so it runs in the row's remembered
                            // coroutine scope, and only after a check, never an uncheck.
                            viewModel.closeModalDrawer()
                        }
                    }
                }
            )
        }
    } else {
        // Shown in place of the rows, after the label and divider.
        item {
            Text(
                text = "No matches",
                fontSize = ComposeThemeFormatting.fontSizeStandard
            )
        }
    }
}
