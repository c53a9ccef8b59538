/*
 * Bottom bar click handler that opens the search test screen through the fragment parent's nav
 * controller.
 */
package com.calvarix.dflowslope.android.module.document.test

import com.calvarix.dflowslope.android.R

internal class BottomBarSearchLambda(
    private val selectedIndex: Int,
    private val fragment: DocumentLandingTestFragment
) : (() -> Unit) {
    override fun invoke() {
        // When selectedIndex is 2, the tap does nothing.
        if (selectedIndex != 2) {
            fragment.parent.navController.navigate(R.id.documentSearchTestFragment)
        }
    }
}
