/*
 * A JobScheduler job that runs the reminder work as an alarm intent and stays active until a local
 * broadcast reports that the work is done. onStartJob stores its JobParameters and copies the job
 * extras into AndroidVersionUtil.startReminderServiceOrWorker. That call also receives
 * reminderJobReceiver and registers it for REMINDER_BC_RCVR. When the broadcast arrives, the
 * receiver calls jobFinished with the stored parameters, so jobParams must already be set before
 * any broadcast can end the job.
 */
package com.calvarix.dflowslope.android.service

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.Configuration
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES

/** Job service for reminders: starts the reminder alarm service or worker
 * and finishes the job once its broadcast is received
 */
@TargetApi(Build.VERSION_CODES.M)
class ReminderJobService: JobService() {
    val tagName: String =
        TAGNAMES.ReminderJobService.name
    /**
     * Written only in onStartJob and read by the receiver. It stays null until the first job
     * starts.
     */
    var jobParams: JobParameters? = null
        private set
    /**
     * Runs on the broadcast sent for REMINDER_BC_RCVR once the reminder service or worker has
     * finished.
     */
    private val reminderJobReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DLog.i(tagName, "Broadcast received")
            // Passing false for wantsReschedule means a finished job is not retried.
            jobFinished(jobParams, false)
        }
    }

    init {
        if (Build.VERSION.SDK_INT >= 31) {
            Configuration.Builder().setJobSchedulerJobIdRange(1001, 2001).build()
        }
    }

    /**
     * Each extra key must match a key the service or worker reads back. An extra that is missing,
     * or a null jobParams, arrives there as null.
     */
    override fun onStartJob(jobParams: JobParameters?): Boolean {
        DLog.i(tagName, "Job Service activated")
        this.jobParams = jobParams

        AndroidVersionUtil.startReminderServiceOrWorker(
            context = this,
            isAlarmIntent = true,
            triggerList = jobParams?.extras?.getIntArray(DfEnums.Intent.Keys.TRIGGER_LIST.name),
            endDate = jobParams?.extras?.getString(DfEnums.Intent.Keys.END_DATE.name),
            startDate = jobParams?.extras?.getString(DfEnums.Intent.Keys.START_DATE.name),
            root = jobParams?.extras?.getString(CalvarixApp.Intent.KEYS.ROOT.label),
            detailViewId = jobParams?.extras?.getString(CalvarixApp.Intent.KEYS.DetailViewID.label),
            payloadSc = jobParams?.extras?.getString(CalvarixApp.Intent.KEYS.PAYLOAD_SC.label),
            reminderJobReceiver = reminderJobReceiver
        )

        // Returning true marks the work as still running asynchronously. The system keeps the job
        // alive until jobFinished is called from the receiver.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Returning true asks the system to reschedule the job when it stops the job before
        // jobFinished was called.
        return true
    }
}
