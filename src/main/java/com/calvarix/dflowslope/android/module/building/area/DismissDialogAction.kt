package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState

/**
 * Dismiss request of the type/subtype dialog: closes it.
 */
class DismissDialogAction(
    private val openDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * Same effect as CloseDialogAction; nothing is applied to the view model.
     */
    override fun invoke() {
        openDialog.value = false
    }
}
