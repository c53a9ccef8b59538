package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawerView
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawerViewModel
import com.calvarix.dflowslope.android.module.list.datamodel.SearchableListItem
import com.calvarix.dflowslope.android.module.list.datamodel.getSelectedElements

//This is an Interface that must be implemented in a ViewModel, the purpose
//of this interface is to have quick access to a sample modal drawer inside
//a Composable; its functions are
//1. openSearchableListDrawer(title, list, maxSelections, onSelectionChanged)
//
//Updates the drawer to open, its parameters which are:
//  title: clear text that identifies the drawer to the user, displayed in the drawer title bar
//         in the main view scaffold, it should match the calling source
//  list: the original list of SearchableListItem elements
//  maxSelections: max number of selected items for the selectedItems param in the onSelectionChanged callback
//  onSelectionChanged: Callback for returning the selectedItems list, the type of these elements need to
//      match the SearchableListItem used in when calling openSearchableListDrawer
//      Usage: openSearchableListDrawer(title = "Estados", list = listState, maxSelections = 1, onSelectionChanged = { items -> viewModel.updateField(items)})
//
//      This opens the modal drawer with a searchable list of items.
//      The drawer is opened with the SEARCHABLE_LIST view
//
//2. closeModalDrawer()
//      This method closes the drawer
interface DrawerSearchableListViewModel: SimpleModalDrawerViewModel {

    //SearchableList
    val modalDrawerSearchableListItems: MutableState<List<SearchableListItem>>
    val modalDrawerSearchableSelectedListItems: MutableState<List<SearchableListItem>>
    val modalDrawerSearchableListFilterText: MutableState<String>
    var modalDrawerSearchableListMaxSelections: Int
    var modalDrawerSearchableListOnSelectionChanged: (List<SearchableListItem>) -> Unit
    /**
     * The state object itself is replaced on each open and clear, so a fresh LazyListState starts
     * the list back at its first item.
     */
    var modalDrawerSearchableListScrollState: MutableState<LazyListState>

    /**
     * The callback is stored after an unchecked cast to (List<SearchableListItem>) -> Unit; since
     * T is erased, a T that doesn't match the items fails only when the callback uses an element,
     * not here.
     */
    suspend fun <T: SearchableListItem> openSearchableListDrawer(
        title: String, list: List<SearchableListItem>, maxSelections: Int,
        onSelectionChanged: (List<T>) -> Unit){

        //List<SearchableListItem>
        modalDrawerSearchableListItems.value = listOf()
        modalDrawerSearchableSelectedListItems.value = listOf()
        modalDrawerSearchableListItems.value = list
        //Selected Items List
        val aSelectedItemsList: List<SearchableListItem> = list.getSelectedElements()
        // The initial selection comes from the items themselves through getSelectedElements, not
        // from an earlier drawer session.
        modalDrawerSearchableSelectedListItems.value = aSelectedItemsList
        //FilterText
        modalDrawerSearchableListFilterText.value = ""
        //MaxSelected
        modalDrawerSearchableListMaxSelections = maxSelections
        //On Selection Changed
        modalDrawerSearchableListOnSelectionChanged = onSelectionChanged as (List<SearchableListItem>) -> Unit
        //Scroll State
        modalDrawerSearchableListScrollState = mutableStateOf(LazyListState())

        //Read current drawer state
        modalDrawerState.value

        //Open Drawer with SearchableList
        this.openModalDrawer(SimpleModalDrawerView.SEARCHABLE_LIST, title)
    }

    override suspend fun openModalDrawer(view: SimpleModalDrawerView, title: String) {
        super.openModalDrawer(view, title)
    }

    override suspend fun closeModalDrawer() {
        super.closeModalDrawer()
    }

    /**
     * Resets to the same empty defaults that openSearchableListDrawer starts from, after the base
     * drawer fields.
     */
    override fun clearFields() {
        super.clearFields()

        modalDrawerSearchableListItems.value = listOf()
        modalDrawerSearchableSelectedListItems.value = listOf()
        modalDrawerSearchableListFilterText.value = ""
        // Zero also hides the selected-items section in DrawerSearchableList.
        modalDrawerSearchableListMaxSelections = 0
        // A no-op callback means a selection change arriving after clearing reaches no caller.
        modalDrawerSearchableListOnSelectionChanged = {}
        modalDrawerSearchableListScrollState = mutableStateOf(LazyListState())
    }
}
