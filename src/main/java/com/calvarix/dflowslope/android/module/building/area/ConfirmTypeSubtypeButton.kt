/*
 * Renders the dialog's confirm button: a click closes the dialog via openDialog and passes any
 * non-null selected item to the view model's updateTypeSubtype; the label is the strConfirm
 * resource.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import androidx.compose.material.Text

import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class ConfirmTypeSubtypeButton(
    private val openDialog: MutableState<Boolean>,
    private val vm: AreaCreateEditViewModel,
    private val selected: MutableState<DfListItem?>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Built anew each recomposition; selected is read only at click time, so the latest choice
        // applies.
        TextButton(onClick = ConfirmTypeSubtypeAction(openDialog, vm, selected)) {
            confirmButtonLabel()
        }
    }
}

@Composable
private fun confirmButtonLabel() {
    Text(text = stringResource(id = R.string.strConfirm))
}
