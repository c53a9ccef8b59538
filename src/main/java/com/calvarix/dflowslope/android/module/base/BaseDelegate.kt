package com.calvarix.dflowslope.android.module.base

// success means that the call completed without errors
// failure means that the call did not complete without errors
abstract class BaseDelegate <T>: FailureDelegate {
    /**
     * failure() is inherited from FailureDelegate and receives a ResponseJSONObject, not a
     * Throwable.
     */
    abstract fun success(value: T)
}
