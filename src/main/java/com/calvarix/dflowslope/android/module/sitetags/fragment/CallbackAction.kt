/*
 * Wraps a no-argument function as a callable object that simply runs it.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

private class CallbackAction (private val function: () -> Unit) : () -> Unit {

    override fun invoke() {
        function.invoke()
    }
}
