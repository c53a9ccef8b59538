/*
 * Closes the view model's modal drawer, but only when its current state reports it open.
 */
package com.calvarix.dflowslope.android.module.document.test

internal suspend fun closeModalDrawerIfOpen(fragment: DocumentLandingTestFragment) {
    if (fragment.viewModel.modalDrawerState.value.isOpen) {
        fragment.viewModel.closeModalDrawer()
    }
}
