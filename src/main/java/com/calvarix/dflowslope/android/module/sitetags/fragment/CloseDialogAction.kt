/*
 * Click handler that closes a dialog by setting its shown state to false.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import androidx.compose.runtime.MutableState

private class CloseDialogAction(private val openDialog: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        openDialog.value = false
    }
}
