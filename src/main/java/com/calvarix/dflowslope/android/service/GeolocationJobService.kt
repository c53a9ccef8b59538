/*
 * Runs the geolocation work as a JobScheduler job and keeps the job open until a local broadcast
 * reports how it went. onStartJob saves the JobParameters in jobParams, reads the failed-attempt
 * count from their extras, and hands that count and geoJobReceiver to
 * AndroidVersionUtil.startGeolocationServiceOrWorker. When its broadcast arrives, the receiver
 * copies any reported count into the saved extras, unregisters itself and finishes the job, asking
 * for a reschedule unless the broadcast carried a true IS_SUCCESS. onStopJob instead unregisters
 * the receiver, raises the saved count by one and finishes with a reschedule request.
 */
package com.calvarix.dflowslope.android.service

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.IS_SUCCESS
import com.calvarix.dflowslope.android.util.TAGNAMES

@TargetApi(23)
class GeolocationJobService : JobService() {

    val tagName = TAGNAMES.GeolocationJobService.name

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            Configuration.Builder().setJobSchedulerJobIdRange(0, 1000).build()
    }

    /**
     * Shared between onStartJob, the receiver and onStopJob, and both jobFinished calls pass it,
     * so onStartJob has to set it first.
     */
    var jobParams: JobParameters? = null
        private set

    private val geoJobReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DLog.i(tagName, "Broadcast received")
            // Starts false, so a null intent or a missing IS_SUCCESS extra ends the job with a
            // reschedule request.
            var isSuccess = false
            if (intent != null) {
                if (intent.hasExtra(IS_SUCCESS)) isSuccess =
                    intent.getBooleanExtra(IS_SUCCESS, false)
                // The failed-attempt count reported by the worker is copied into this run's extras,
                // which onStopJob reads. A later run gets the count that GeolocationCycle puts in
                // the job it schedules.
                if (intent.hasExtra(KEYS.FAILED_ATTEMPTS.name)) {
                    if (jobParams != null) {
                        val failedAttempts = intent.getIntExtra(KEYS.FAILED_ATTEMPTS.name, 0)
                        jobParams!!.extras.putInt(KEYS.FAILED_ATTEMPTS.name, failedAttempts)
                    }
                }
            }
            //Unregister the broadcast receiver
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(this) }
            //Indicate whether the task should be rescheduled based on the result
            jobFinished(jobParams, !isSuccess)
        }
    }
    override fun onStartJob(jobParams: JobParameters?): Boolean {
        DLog.i(tagName, "Job Service activated")
        this.jobParams = jobParams
        // getInt yields 0 for an absent key, so null here means only that the parameters or their
        // extras are missing.
        val failedAttempts: Int? = if (jobParams != null && jobParams.extras != null) {
            jobParams.extras.getInt(KEYS.FAILED_ATTEMPTS.name)
        } else {
            null
        }
        AndroidVersionUtil.startGeolocationServiceOrWorker(
            context = this,
            geoJobReceiver = geoJobReceiver,
            failedCount = failedAttempts
        )
        // Returning true keeps the job running after this method returns; it ends only through
        // jobFinished in the receiver or in onStopJob.
        return true
    }

    override fun onStopJob(jobParams: JobParameters?): Boolean {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(geoJobReceiver)
        if (this.jobParams != null) {
            var failedAttempts = this.jobParams!!.extras.getInt(KEYS.FAILED_ATTEMPTS.name)
            failedAttempts += 1
            this.jobParams!!.extras.putInt(KEYS.FAILED_ATTEMPTS.name, failedAttempts)
        }
        jobFinished(this.jobParams, true)
        return true
    }
}
