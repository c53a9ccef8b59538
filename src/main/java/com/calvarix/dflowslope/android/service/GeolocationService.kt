package com.calvarix.dflowslope.android.service

import android.annotation.TargetApi
import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.legacy.content.WakefulBroadcastReceiver
import androidx.work.workDataOf

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.module.geolocation.GeolocationCycle
import com.calvarix.dflowslope.android.util.GEOLOC_NOTIFICATION_IDENTIFIER
import com.calvarix.dflowslope.android.util.TAGNAMES

/**
 * The pre-API-31 twin of GeolocationWorker, started as a service by
 * AndroidVersionUtil.startGeolocationServiceOrWorker (foreground from API 26) and by
 * GeolocationAlarmReceiver. Each start runs one GeolocationCycle, the worker's cycle. Where a
 * service differs: the progress notification makes the service a foreground one, the end-of-cycle
 * broadcast GEO_JOB_BC_RCVR also carries FAILED_ATTEMPTS (which GeolocationJobService keeps in its
 * job's extras), and the end of the cycle releases the alarm's wake lock and stops the service.
 */
@TargetApi(23)
class GeolocationService : Service() {

    val tagName = TAGNAMES.GeolocationService.name

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * startIntent carries FAILED_ATTEMPTS and, from the alarm receiver, the wake lock released when
     * the cycle ends. The count reaches the cycle as the same input data the worker gets.
     */
    override fun onStartCommand(startIntent: Intent?, flags: Int, startId: Int): Int {
        val key = CalvarixApp.Intent.KEYS.FAILED_ATTEMPTS.name
        val lastFailedAttempts = startIntent?.getIntExtra(key, 0) ?: 0
        val cycle = object : GeolocationCycle(applicationContext, tagName) {
            // Started with startForegroundService from API 26, so the service must go to the
            // foreground with its notification.
            override fun showCycleNotification(notification: Notification) {
                startForeground(GEOLOC_NOTIFICATION_IDENTIFIER, notification)
            }

            override fun putResultExtras(intent: Intent, failedAttempts: Int) {
                intent.putExtra(key, failedAttempts)
            }

            override fun cycleEnded() {
                // Releases the wake lock GeolocationAlarmReceiver took, if it started this cycle.
                startIntent?.let { WakefulBroadcastReceiver.completeWakefulIntent(it) }
                @Suppress("DEPRECATION")
                stopForeground(true)
                stopSelf()
            }
        }
        cycle.doWork(workDataOf(key to lastFailedAttempts))
        return START_NOT_STICKY
    }
}
