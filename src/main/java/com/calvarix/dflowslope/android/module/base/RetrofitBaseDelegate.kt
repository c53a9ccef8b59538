package com.calvarix.dflowslope.android.module.base

/**
 * Receives built GraphQL results; failures arrive as a Throwable instead of a ResponseJSONObject.
 */
interface RetrofitBaseDelegate<T>: RetrofitFailureDelegate {
    fun success(value: T)
}
