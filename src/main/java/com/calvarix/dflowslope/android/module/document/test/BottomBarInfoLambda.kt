/*
 * Bottom bar click handler that opens the info test screen through the fragment parent's nav
 * controller.
 */
package com.calvarix.dflowslope.android.module.document.test

import com.calvarix.dflowslope.android.R

internal class BottomBarInfoLambda(
    private val selectedIndex: Int,
    private val fragment: DocumentLandingTestFragment
) : (() -> Unit) {
    override fun invoke() {
        // When selectedIndex is 0, the tap does nothing.
        if (selectedIndex != 0) {
            fragment.parent.navController.navigate(R.id.documentInfoTestFragment)
        }
    }
}
