/*
 * Opens the view model's modal drawer with the title "Search Documents".
 */
package com.calvarix.dflowslope.android.module.document.test

internal suspend fun openSearchDrawer(fragment: DocumentLandingTestFragment) {
    fragment.viewModel.openModalDrawer(title = "Search Documents")
}
