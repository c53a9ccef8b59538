/*
 * Shows a forward floating action button only when a document is selected and the modal drawer is
 * closed and not animating. Tapping it calls startDownload on the fragment's coroutine scope and
 * then navigates to the download status fragment, in that order.
 */
package com.calvarix.dflowslope.android.module.document.test

import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity

class FabContent(private val fragment: DocumentLandingTestFragment, private val navHost: NavHostActivity) {

    @Composable
    operator fun invoke() {
        // Checking isAnimationRunning as well as isClosed keeps the button hidden while the drawer
        // is sliding open or shut, not only while it is fully open.
        if (fragment.viewModel.docSelected.value && !fragment.viewModel.modalDrawerState.value.isAnimationRunning &&
            fragment.viewModel.modalDrawerState.value.isClosed)
            FloatingActionButton(
                onClick = {
                    fragment.viewModel.startDownload(fragment.coroutineScope)
                    navHost.navController.navigate(R.id.documentDownloadStatusTestFragment)
                },
                backgroundColor = colorResource(fragment.viewModel.moduleColor)
            ) {
                Icon(imageVector = Icons.Filled.ArrowForward, contentDescription = null)
            }

    }
}
