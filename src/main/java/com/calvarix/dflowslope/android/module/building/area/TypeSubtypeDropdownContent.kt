package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

/**
 * Builds the dropdown menu: one item handled by TypeSubtypeSelectFirstItem, then one item per list
 * entry, each wired to TypeSubtypeSelectItemClick.
 */
class TypeSubtypeDropdownContent(
    private val itemList: State<List<DfListItem>>,
    private val expanded: MutableState<Boolean>,
    private val selected: MutableState<DfListItem>,
    private val vm: AreaCreateEditViewModel,
    private val openDialog: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The leading entry is only offered when there are items to choose from
        if (itemList.value?.isNotEmpty() == true) {
            DropdownMenuItem(onClick = TypeSubtypeSelectFirstItem(expanded, selected, vm, openDialog, itemList)) {
                dropdownItemLabel()
            }
        }
        // A null list renders no entries at all, the same as an empty list.
        itemList.value?.forEach { item ->
            DropdownMenuItem(onClick = TypeSubtypeSelectItemClick(expanded, selected, item, vm, openDialog)) {
                Text(text = item.value)
            }
        }
    }
}

// Label of the leading entry, which clears the selection: empty, like the other "no selection"
// entries of the area form.
@Composable
private fun dropdownItemLabel() {
    Text(text = "")
}
