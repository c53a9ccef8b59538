/*
 * Hides the bottom sheet, then navigates to the upload status test screen, in that order.
 */
package com.calvarix.dflowslope.android.module.document.test

import com.calvarix.dflowslope.android.R

private suspend fun hideBottomSheetAndNavigateToUploadStatus(fragment: DocumentLandingTestFragment) {
    fragment.viewModel.sheetState.value.hide()
    // Runs only after the suspending hide() call returns.
    fragment.parent.navController.navigate(R.id.documentUploadStatusTestFragment)
}
