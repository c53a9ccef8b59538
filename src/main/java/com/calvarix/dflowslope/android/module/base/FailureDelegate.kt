package com.calvarix.dflowslope.android.module.base

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory

interface FailureDelegate {
    /**
     * responseJSONObject may be null; requestNewToken passes null once it gives up.
     */
    fun failure(responseJSONObject: ResponseJSONObjectFactory.ResponseJSONObject?)
}
