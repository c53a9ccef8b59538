/*
 * Action that launches a coroutine on the given scope to open the search drawer for the fragment.
 */
package com.calvarix.dflowslope.android.module.document.test

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SearchDrawerLambda(
    private val scope: CoroutineScope,
    private val fragment: DocumentLandingTestFragment
) : (() -> Unit) {
    override fun invoke() {
        scope.launch { openSearchDrawer(fragment) }
    }
}
