/*
 * Action that pops the host's back stack down to the home fragment, keeping home itself on the
 * stack.
 */
package com.calvarix.dflowslope.android.module.document.test

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity

internal class PopToHomeLambda(
    private val navHost: NavHostActivity
) : (() -> Unit) {
    override fun invoke() {
        navHost.navController.popBackStack(R.id.navigation_home_fragment, false)
    }
}
