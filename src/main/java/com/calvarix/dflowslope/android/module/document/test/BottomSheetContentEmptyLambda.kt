/*
 * No-op function object, so invoking it has no effect.
 */
package com.calvarix.dflowslope.android.module.document.test

private object BottomSheetContentEmptyLambda : (() -> Unit) {
    override fun invoke() {
        // intentionally empty
    }
}
