package com.calvarix.dflowslope.android.module.base

// success means that the call completed without errors
// failure means that the call did not complete without errors
interface BaseDelegate <T>: FailureDelegate {
    /**
     * failure() is inherited from FailureDelegate and receives a ResponseJSONObject, not a
     * Throwable.
     */
    fun success(value: T)
}
