/*
 * Renders the dialog's cancel button: a click runs CloseDialogAction, setting the shared
 * openDialog state to false; the label is the strCancel string resource.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import androidx.compose.material.Text

class CancelTypeSubtypeButton(
    private val openDialog: MutableState<Boolean>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Keyed on openDialog, so recompositions reuse one action object until another state
        // object is passed.
        val onClick = remember(openDialog) { CloseDialogAction(openDialog) }
        TextButton(onClick = onClick) {
            cancelButtonLabel()
        }
    }
}

@Composable
private fun cancelButtonLabel() {
    Text(text = stringResource(id = R.string.strCancel))
}
