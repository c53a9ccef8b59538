/*
 * Click handler that launches the stored intent through a Compose activity-result launcher; the
 * result goes to the callback that launcher was registered with.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

private class LaunchIntentAction(private val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
                                 private val intent: Intent
)  : () -> Unit {

    override fun invoke() {
        resultLauncher.launch(intent)
    }
}
