/*
 * Bottom bar click handler that opens the upload status test screen through the fragment parent's
 * nav controller.
 */
package com.calvarix.dflowslope.android.module.document.test

import com.calvarix.dflowslope.android.R

internal class BottomBarUploadStatusLambda(
    private val selectedIndex: Int,
    private val fragment: DocumentLandingTestFragment
) : (() -> Unit) {
    override fun invoke() {
        // When selectedIndex is 3, the tap does nothing.
        if (selectedIndex != 3) {
            fragment.parent.navController.navigate(R.id.documentUploadStatusTestFragment)
        }
    }
}
