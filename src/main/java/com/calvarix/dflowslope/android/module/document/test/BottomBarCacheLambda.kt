/*
 * Bottom bar click handler that opens the cache test screen through the fragment parent's nav
 * controller.
 */
package com.calvarix.dflowslope.android.module.document.test

import com.calvarix.dflowslope.android.R

internal class BottomBarCacheLambda(
    private val selectedIndex: Int,
    private val fragment: DocumentLandingTestFragment
) : (() -> Unit) {
    override fun invoke() {
        // When selectedIndex is 1, the tap does nothing.
        if (selectedIndex != 1) {
            fragment.parent.navController.navigate(R.id.documentCacheTestFragment)
        }
    }
}
