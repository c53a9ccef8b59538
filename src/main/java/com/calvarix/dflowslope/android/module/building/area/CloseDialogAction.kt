package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState

/**
 * Click action of [CancelTypeSubtypeButton]: closes the type/subtype dialog.
 */
class CloseDialogAction(
    private val openDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * Only hides the dialog; the view model is not updated, so the applied type/subtype stays as
     * it was.
     */
    override fun invoke() {
        openDialog.value = false
    }
}
