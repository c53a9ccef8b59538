package com.calvarix.dflowslope.android.activity

import android.app.Activity
import android.os.Bundle
import com.calvarix.dflowslope.android.util.CommonUtil

/**
 * Opens the phone dialer with the support number, then finishes
 */

class PhoneDialerActivity: Activity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Finishing right after the dialer opens keeps this activity off the back stack.
        CommonUtil.openPhoneDialer(this, "(555) 010-0100")

        finish()
    }

}
