/*
 * Action that launches a coroutine on the given scope to hide the fragment's bottom sheet through
 * hideBottomSheet.
 */
package com.calvarix.dflowslope.android.module.document.test

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class BottomSheetHideLambda(
    private val scope: CoroutineScope,
    private val fragment: DocumentLandingTestFragment
) : (() -> Unit) {
    override fun invoke() {
        scope.launch { hideBottomSheet(fragment) }
    }
}
