/*
 * Bottom bar action that closes the modal drawer and shows the bottom sheet as two coroutines on
 * the given scope.
 */
package com.calvarix.dflowslope.android.module.document.test

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class BottomBarScopeLambda(
    private val scope: CoroutineScope,
    private val fragment: DocumentLandingTestFragment
) : (() -> Unit) {
    override fun invoke() {
        // The two separate launches mean showing the sheet does not wait for the drawer to close.
        scope.launch { closeModalDrawerIfOpen(fragment) }
        scope.launch { showBottomSheet(fragment) }
    }
}
