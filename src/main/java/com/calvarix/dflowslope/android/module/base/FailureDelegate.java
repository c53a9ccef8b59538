package com.calvarix.dflowslope.android.module.base;

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;

public interface FailureDelegate {
    /**
     * result may be null; requestNewToken passes null once it gives up. (Declared in Java so that
     * implementations may take the result as nullable or, where they never see null, as not null.)
     */
    void failure(ResponseJSONObjectFactory.ResponseJSONObject result);
}
