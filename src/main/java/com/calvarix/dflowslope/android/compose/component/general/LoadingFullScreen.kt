/*
 * Shows one spinning progress indicator centred in all the space it is given, coloured by the
 * resource id held in the passed view model's moduleColor; it keeps no state of its own.
 */
package com.calvarix.dflowslope.android.compose.component.general

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource

import com.calvarix.dflowslope.android.compose.viewmodel.ModuleColorViewModel

/**
 * Full screen loading indicator.
 *
 * @param viewModel needs [moduleColor] to set the color of the circular progress indicator.
 */
@Composable
internal fun LoadingFullScreen(
    viewModel: ModuleColorViewModel
) {
    // Filling the whole size and centring vertically and horizontally puts the indicator in the
    // middle both ways.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // moduleColor is read as a colour resource id and resolved when this recomposes.
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = colorResource(viewModel.moduleColor)
        )
    }
}
