package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState

import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

/**
 * Click action of [ConfirmTypeSubtypeButton]: closes the dialog and applies the selected type/subtype.
 */
class ConfirmTypeSubtypeAction(
    private val openDialog: MutableState<Boolean>,
    private val vm: AreaCreateEditViewModel,
    private val selected: MutableState<DfListItem?>
) : () -> Unit {
    override fun invoke() {
        openDialog.value = false
        // A null selected.value applies nothing.
        selected.value?.let { vm.updateTypeSubtype(it) }
    }
}
