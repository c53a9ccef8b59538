/*
 * Callback that joins a typed success value with Retrofit failure reporting.
 */
package com.calvarix.dflowslope.android.module.base

abstract class RetrofitBaseDelegate<T>: RetrofitFailureDelegate {
    abstract fun success(value: T)
}
