/*
 * Handles a click on a listed type/subtype entry. It closes the menu and records the entry as
 * selected. It then opens the dialog if the view model has custom fields, or else passes the entry
 * to the view model at once.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState
import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class TypeSubtypeSelectItemClick(
    private val expanded: MutableState<Boolean>,
    private val selected: MutableState<DfListItem>,
    private val typeSubtypeItem: DfListItem,
    private val vm: AreaCreateEditViewModel,
    private val openDialog: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        expanded.value = false
        // selected is written before the branch, so the clicked entry is still held when the
        // dialog path is taken.
        selected.value = typeSubtypeItem
        if(!vm.customFieldList.isNullOrEmpty()){
            openDialog.value = true
        }else{
            vm.updateTypeSubtype(selected.value)
        }
    }
}
