/*
 * Handles choosing the blank first entry of the type/subtype dropdown. It closes the menu and
 * stores a new item built from the first list item's name. It then opens the dialog when the view
 * model has custom fields, and otherwise applies the choice to the view model directly.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class TypeSubtypeSelectFirstItem(
    private val expanded: MutableState<Boolean>,
    private val selected: MutableState<DfListItem>,
    private val vm: AreaCreateEditViewModel,
    private val openDialog: MutableState<Boolean>,
    private val itemList: State<List<DfListItem>>
) : Function0<Unit> {

    override fun invoke() {
        expanded.value = false
        // first() throws on an empty list, so this action must only be offered when the list has
        // items.
        selected.value = DfListItem(0, itemList.value?.first()!!.name, "", null)

        // When custom fields exist, the view model is not updated here, and the choice stays in
        // selected while the dialog is open.
        if(!(vm.customFieldList.isNullOrEmpty())) {
            openDialog.value = true
        }else{
            vm.updateTypeSubtype(selected.value)
        }
    }
}
