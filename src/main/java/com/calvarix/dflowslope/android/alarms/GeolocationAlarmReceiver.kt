/*
 * Handles an alarm broadcast by starting GeolocationService under a wake lock, passing along the
 * failed-attempt count that the alarm intent carried.
 */
package com.calvarix.dflowslope.android.alarms

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.legacy.content.WakefulBroadcastReceiver

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.service.GeolocationService
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES

class GeolocationAlarmReceiver : WakefulBroadcastReceiver() {
    private val tagName = TAGNAMES.GeolocationAlarmReceiver.name

    override fun onReceive(context: Context, intent: Intent?) {
        DLog.i(tagName, "Alarm activated")
        val service = Intent(context, GeolocationService::class.java).apply {
            // Carry over the failed attempt count from the alarm intent
            if (intent != null) {
                // A missing extra reads as 0, so a non-null alarm intent always forwards the key;
                // a null intent forwards nothing.
                val key = CalvarixApp.Intent.KEYS.FAILED_ATTEMPTS.name
                putExtra(key, intent.getIntExtra(key, 0))
            }
        }
        // startWakefulService acquires a wake lock for this intent, and the explicit component
        // pins it to this package's service class.
        startWakefulService(
            context, service.setComponent(ComponentName(context.packageName, GeolocationService::class.java.name))
        )
        // Reports success to the sender, which matters only when the broadcast is ordered.
        resultCode = Activity.RESULT_OK
    }
}
