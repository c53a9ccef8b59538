package com.calvarix.dflowslope.android.module.base

// callbacks for requests which report only success or failure
abstract class EmptyResponseDelegate: FailureDelegate {
    /**
     * success() carries no value; requestNewToken passes null to failure after retries.
     */
    abstract fun success()
}
