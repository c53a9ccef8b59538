/*
 * Renders the searchable-list drawer body from state held in a DrawerSearchableListViewModel. It
 * reads the items, selected items, filter text, selection limit, callback and scroll state, then
 * draws a header followed by a lazy column. The column holds a selected-items section only when
 * more than one selection is allowed, then the item list, which also receives the filter text and
 * limit.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section.DrawerSearchableListItemList
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section.DrawerSearchableListSelectedItems
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section.DrawerSearchableListStickyHeader
import com.calvarix.dflowslope.android.module.list.datamodel.SearchableListItem

//Usage description in DrawerSearchableListViewModel
//------------------------------------------------------------

@Composable
fun DrawerSearchableList(viewModel: DrawerSearchableListViewModel){

    // Reading each MutableState's value here makes this composable recompose when the view model
    // replaces it.
    val list: List<SearchableListItem> = viewModel.modalDrawerSearchableListItems.value
    val selectedItems: List<SearchableListItem> = viewModel.modalDrawerSearchableSelectedListItems.value
    val filterText: String = viewModel.modalDrawerSearchableListFilterText.value
    val maxSelections = viewModel.modalDrawerSearchableListMaxSelections
    val onSelectionChanged = viewModel.modalDrawerSearchableListOnSelectionChanged
    // A new LazyListState is assigned when the drawer is opened or cleared, so each opening starts
    // at the top.
    val scrollState = viewModel.modalDrawerSearchableListScrollState.value

    DrawerSearchableListStickyHeader(viewModel)

    LazyColumn(state = scrollState){
        // With a limit of 1, or 0 after clearing, no separate selected-items section is shown.
        if (maxSelections>1){
            DrawerSearchableListSelectedItems(
                list = list,
                selectedItems = selectedItems,
                onSelectionChanged = onSelectionChanged,
                viewModel = viewModel
            )
        }

        DrawerSearchableListItemList(
            list = list,
            selectedItems = selectedItems,
            onSelectionChanged = onSelectionChanged,
            filterText = filterText,
            maxSelections = maxSelections,
            viewModel = viewModel
        )
    }
}
