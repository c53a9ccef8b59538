/*
 * Wraps a result launcher and an intent into a no-argument click handler; every call launches the
 * intent, and the result arrives at the launcher's registered callback.
 */
package com.calvarix.dflowslope.android.module.building.area

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

class LongTextRowSearchLaunch (
    private val resultLauncher : ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val intent : Intent
) : () -> Unit {

    override fun invoke() {
        resultLauncher.launch(intent)
    }
}
