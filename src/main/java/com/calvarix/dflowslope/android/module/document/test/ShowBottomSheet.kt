/*
 * Shows the bottom sheet by suspending on the view model's current sheet state.
 */
package com.calvarix.dflowslope.android.module.document.test

internal suspend fun showBottomSheet(fragment: DocumentLandingTestFragment) {
    fragment.viewModel.sheetState.value.show()
}
