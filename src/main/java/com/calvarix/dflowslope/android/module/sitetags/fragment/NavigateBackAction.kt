/*
 * Click handler that finds the hosting activity and triggers its back press; does nothing if there
 * is none.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import android.content.Context

private class NavigateBackAction(private val context: Context) : () -> Unit {

    override fun invoke() {
        val activity = context.findActivity()
        activity?.onBackPressed()
    }
}
