/*
 * Supplies the scaffold state that SimpleScaffold hands to the Material scaffold, alongside the
 * module colour inherited from ModuleColorViewModel.
 */
package com.calvarix.dflowslope.android.compose.component.simplescaffold

import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState

import com.calvarix.dflowslope.android.compose.viewmodel.ModuleColorViewModel

interface SimpleScaffoldViewModel : ModuleColorViewModel {
    /**
     * The default getter builds a new state, with a closed drawer and empty snackbar host, on
     * every read.
     */
    val initializedScaffoldState: ScaffoldState
        get() = ScaffoldState(
            DrawerState(DrawerValue.Closed),
            SnackbarHostState()
        )
}
