/*
 * Works out the next reminder for one event from a list of minute offsets before its start time,
 * reschedules that event's JobScheduler job for ReminderJobService, and, on alarm runs, posts a
 * reminder notification to the user. doWork shows a progress notification, reads the input data,
 * and sorts the offsets from largest to smallest. It drops offsets whose time has already passed
 * and schedules the first one still in the future, passing the remaining offsets in the job
 * extras. It then reports the outcome through a local broadcast. sendNotification builds the
 * user-facing notification, with durations formatted by getTimeUntil.
 */
package com.calvarix.dflowslope.android.worker

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.NotificationActivity
import com.calvarix.dflowslope.android.service.ReminderJobService
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.REMINDER_BC_RCVR
import com.calvarix.dflowslope.android.util.REMINDER_GENERATION_IDENTIFIER
import com.calvarix.dflowslope.android.util.REMINDER_GENERATION_LABEL
import com.calvarix.dflowslope.android.util.REMINDER_IS_SUCCESS
import com.calvarix.dflowslope.android.util.REMINDER_JOB_IDENTIFIER
import com.calvarix.dflowslope.android.util.TAGNAMES

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.TimeZone

@TargetApi(Build.VERSION_CODES.S)
class ReminderAlarmWorker(private val appContext: Context, workerParams: WorkerParameters) : Worker(
    appContext,
    workerParams
) {
    /**
     * Log tag used by every DLog call in this worker.
     */
    val tagName = TAGNAMES.ReminderAlarmWorker.name

    /**
     * Shows the progress notification, then runs the scheduling steps inside one try. Any
     * exception thrown in them, including from sendNotification, leads to the failure broadcast
     * and Result.failure().
     */
    override fun doWork(): Result {
        val notificationManager: NotificationManager =
            appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val myChannelID = appContext.getString(R.string.reminders_generation_channel)
        val channel = NotificationChannel(
            myChannelID, REMINDER_GENERATION_LABEL,
            NotificationManager.IMPORTANCE_MIN
        )
        notificationManager.createNotificationChannel(channel)
        // A minimum-importance notification is shown while reminders are computed. It is
        // removed on both the success and the error path.
        val notification = NotificationCompat.Builder(appContext, myChannelID)
            .setContentTitle(appContext.getString(R.string.title_notification))
            .setContentText(appContext.getString(R.string.title_notification))
            .setSmallIcon(R.drawable.ic_notification)
            .build()
        val notificationManagerCompat = NotificationManagerCompat.from(appContext)
        // The fixed identifier lets jobsDone and the catch block cancel this same notification
        // later.
        notificationManagerCompat.notify(REMINDER_GENERATION_IDENTIFIER, notification)
        try {
            // A missing trigger list becomes empty, which later takes the parseFailed path rather
            // than the failure path.
            val parameterList =
                inputData.getIntArray(DfEnums.Intent.Keys.TRIGGER_LIST.name)?.toMutableList()
                    ?: mutableListOf()
            // When no end date is given, the fallback is only copied into the next job's extras.
            val endDate =
                inputData.getString(DfEnums.Intent.Keys.END_DATE.name) ?: Date().toString()
            // The Date().toString() fallback does not match the UTC pattern below, so a schedule
            // run without a start date fails to parse and sets parseFailed.
            val startDate =
                inputData.getString(DfEnums.Intent.Keys.START_DATE.name) ?: Date().toString()
            val detailViewIdString =
                inputData.getString(CalvarixApp.Intent.KEYS.DetailViewID.label) ?: "0"
            val reminderOperation = inputData.getString(DfEnums.Intent.Keys.REMINDER_OPERATION.name)
                ?: DfEnums.Intent.Values.ReminderOperation.schedule.name
            val serviceCode = inputData.getString(CalvarixApp.Intent.KEYS.PAYLOAD_SC.label) ?: ""
            val root = inputData.getString(CalvarixApp.Intent.KEYS.ROOT.label) ?: "home"
            var followUpMessage = ""
            var parseFailed = false
            val sortedList = mutableListOf<Int>()
            val freshReminders = mutableListOf<Int>()

            var triggerDate: Date = Date()
            val isAlarm = inputData.getBoolean(DfEnums.Intent.Keys.ALARM_INTENT.name, false)
            // Stays -1 when the id is not numeric, so the job id then becomes
            // REMINDER_JOB_IDENTIFIER - 1.
            var detailViewId = -1
            try {
                detailViewId = detailViewIdString.toInt()
            } catch (ex: NumberFormatException) {

            }

            // The pattern expects an ISO-style UTC timestamp with a literal Z suffix, read in the
            // UTC zone.
            val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            var nextAlarm = -1
            var reminderTime: Long = 0
            var currentF = 0

            try {
                if (reminderOperation == DfEnums.Intent.Values.ReminderOperation.schedule.name) {
                    triggerDate = utcFormat.parse(startDate)
                }
                // An empty list is raised as a ParseException so it shares the parseFailed path.
                // The run still ends in success.
                if (parameterList.isEmpty()) {
                    throw (ParseException(
                        "Error scheduling event trigger",
                        0
                    ))
                }
                // Descending order puts the earliest reminder first. For example, offsets [10, 60,
                // 1440] become [1440, 60, 10].
                val sortedParamList =
                    parameterList.sortedWith(compareByDescending { it })
                for (tI in sortedParamList) {
                    sortedList.add(tI)
                }
            } catch (exception: ParseException) {
                parseFailed = true
            }

            if (!parseFailed) {
                val currentDate = Date()
                for (r in sortedList) {
                    DLog.i(tagName, "sortedList: $r")

                    // The 1000L makes the product a Long. With the start 2 hours away, 1440 lies
                    // in the past and is collected, while 60 lies 1 hour ahead and is chosen with
                    // reminderTime = start - 3,600,000 ms.
                    if ((triggerDate.time - (r * 60 * 1000L)) > currentDate.time) {
                        reminderTime = triggerDate.time - (r * 60 * 1000L)
                        nextAlarm = r
                        break
                    } else {
                        DLog.i(tagName, "removing $r")

                        freshReminders.add(r)
                    }
                }
                // Only offsets already passed are removed; the chosen offset stays. In the example
                // sortedList becomes [60, 10], and that list is what the next job receives.
                sortedList.removeAll(freshReminders)
                if (isAlarm) {
                    // The last passed offset is the smallest one, the reminder closest to now that
                    // this alarm is firing for. With freshReminders [1440], currentF is 1440. When
                    // nothing has passed, currentF stays 0.
                    if (freshReminders.size > 0) {
                        currentF = freshReminders.last()

                        DLog.i(tagName,"current alarm ${freshReminders.last()}")

                    }
                }

                // If the service were null, the !! would throw, and the outer catch would report
                // failure.
                val jobScheduler =
                    appContext.getSystemService(JobScheduler::class.java)!!
                // Each event has its own reminder job, numbered from the event's id. Only this
                // event's job is cleared first so that, when no future offset remains, its chain
                // simply ends.
                jobScheduler.cancel(REMINDER_JOB_IDENTIFIER + detailViewId)
                // A job is scheduled only when a non-negative future offset was chosen.
                if (nextAlarm >= 0) {
                    DLog.i(tagName, "New Alarm: $nextAlarm")

                    for (r in sortedList) {
                        DLog.i(tagName, "Adding to intent triggers: $r")

                    }
                    val scheduledService =
                        ComponentName(appContext, ReminderJobService::class.java)
                    val builder = JobInfo.Builder(
                        REMINDER_JOB_IDENTIFIER + detailViewId,
                        scheduledService
                    )
                    // The extras use the same keys this worker reads from its input data.
                    val extras = PersistableBundle()
                    extras.putIntArray(
                        DfEnums.Intent.Keys.TRIGGER_LIST.name,
                        sortedList.toIntArray()
                    )
                    extras.putString(DfEnums.Intent.Keys.START_DATE.name, startDate)
                    extras.putString(DfEnums.Intent.Keys.END_DATE.name, endDate)
                    extras.putString(CalvarixApp.Intent.KEYS.ROOT.label, root)
                    extras.putString(CalvarixApp.Intent.KEYS.DetailViewID.label, detailViewIdString)
                    extras.putString(CalvarixApp.Intent.KEYS.PAYLOAD_SC.label, serviceCode)
                    builder.setExtras(extras)

                    //Wait in milliseconds until the next reminder is due
                    val wait = reminderTime - currentDate.time
                    // The job may not run before the reminder time, and the deadline allows up to
                    // 300,000 ms (5 minutes) after it. For example, a wait of 3,600,000 gives a
                    // deadline of 3,900,000.
                    builder.setMinimumLatency(wait)
                    builder.setOverrideDeadline(wait + 300000)
                    jobScheduler.schedule(builder.build())
                    DLog.i(
                        tagName,
                        "Alarm for Event #$detailViewIdString has been set for $nextAlarm"
                    )

                }
            } else {
                DLog.i(tagName, "Error creating reminder alarm")
            }
            // This also runs when parsing failed. In that case currentF is 0 and getTimeUntil
            // returns an empty string for the time.
            if (isAlarm) {
                val time = getTimeUntil(currentF)
                // The first remaining offset is the largest one, equal to nextAlarm when a job was
                // scheduled. With [60, 10] the text reads "1 hour".
                if (sortedList.size > 0) {
                    DLog.i(tagName, "Follow-up reminder: ${sortedList.first()}")

                    followUpMessage += "A follow-up reminder is set for ${getTimeUntil(sortedList.first())} before the event."
                }
                sendNotification(
                    "Event #$detailViewId will begin in $time.\n\n$followUpMessage",
                    detailViewId,
                    root,
                    serviceCode
                )
            }
            // Sends the success broadcast and removes the progress notification.
            jobsDone()

        } catch (exception: Exception) {
            DLog.i(tagName, "Error occurred while scheduling reminders")

            val broadcastIntent = Intent(REMINDER_BC_RCVR)
            broadcastIntent.putExtra(REMINDER_IS_SUCCESS, false)
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(broadcastIntent)
            NotificationManagerCompat.from(appContext).cancel(REMINDER_GENERATION_IDENTIFIER)
            return Result.failure()
        }
        // Only a run that completed without an exception reaches here and reports success.
        return Result.success()


    }

    /*
    Posts an event reminder notification that opens the event's detail view when tapped.
     */
    fun sendNotification(
        message: String,
        detailViewId: Int,
        _root: String,
        _serviceCode: String
    ) {
        // A random id makes each reminder a separate notification and gives each PendingIntent its
        // own request code.
        val notificationID = Random().nextInt()

        val notificationManager: NotificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The activity class path is resolved from the root value and handed to
        // NotificationActivity in the extras.
        val classpath = CalvarixApp.Intent.NOTIFICATION_CLASSPATH.fromString(_root).activity
        val reminderIntent = Intent(appContext, NotificationActivity::class.java)
        // When a NotificationActivity is already on the stack, CLEAR_TOP with SINGLE_TOP reuses it
        // instead of stacking a new one.
        reminderIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        reminderIntent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, detailViewId)
        reminderIntent.putExtra(CalvarixApp.Intent.KEYS.CLASS_PATH.label, classpath)
        reminderIntent.putExtra(CalvarixApp.Intent.KEYS.ROOT.label, _root)
        reminderIntent.putExtra(CalvarixApp.Intent.KEYS.ANDROID_NOTIFICATION_ID.label, notificationID)
        reminderIntent.putExtra(CalvarixApp.Intent.KEYS.PAYLOAD_SC.label, _serviceCode)
        // Because the request code is the per-notification id, FLAG_UPDATE_CURRENT does not
        // overwrite the extras of another reminder's pending intent.
        val reminderPendingIntent =
            PendingIntent.getActivity(
                appContext, notificationID, reminderIntent,
                AndroidVersionUtil.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        // Uses a separate high-importance channel for the user-facing reminder, distinct from the
        // minimum-importance progress channel.
        val myChannelID = appContext.getString(R.string.reminders_channel)
        val channel = NotificationChannel(
            myChannelID, appContext.getString(R.string.label_reminder),
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationManager.createNotificationChannel(channel)
        val notificationBuilder = NotificationCompat.Builder(
            applicationContext,
            myChannelID
        )
        notificationBuilder.setContentTitle("Calvarix Event Reminder")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentText(message).setContentIntent(reminderPendingIntent)
        // BigTextStyle shows the full multi-line message, including the follow-up sentence, when
        // the notification is expanded.
        notificationBuilder.setStyle(
            NotificationCompat.BigTextStyle()
                .bigText(message)
        )
        notificationManager.notify(notificationID, notificationBuilder.build())
    }

    /**
     * Breaks the minutes down greedily into weeks (10080), days (1440), hours (60) and minutes,
     * adding singular or plural words. For example, 1500 gives "1 day 1 hour " with a trailing
     * space, 45 gives "45 minutes", and 0 or a negative value gives "".
     */
    private fun getTimeUntil(minutesLeft: Int): String {
        var finalString = ""
        var timeLeft = minutesLeft
        while (timeLeft > 0) {
            if (timeLeft >= 10080) {
                val weeksLeft = timeLeft / 10080
                timeLeft -= weeksLeft * 10080
                if (weeksLeft > 1) {
                    finalString += "$weeksLeft weeks "
                } else {
                    finalString += "$weeksLeft week "
                }
            } else if (timeLeft >= 1440) {
                val daysLeft = timeLeft / 1440
                timeLeft -= daysLeft * 1440
                if (daysLeft > 1) {
                    finalString += "$daysLeft days "
                } else {
                    finalString += "$daysLeft day "
                }
            } else if (timeLeft >= 60) {
                val hoursLeft = timeLeft / 60
                timeLeft -= hoursLeft * 60
                if (hoursLeft > 1) {
                    finalString += "$hoursLeft hours "
                } else {
                    finalString += "$hoursLeft hour "
                }
            } else {
                // The minutes branch always ends the loop, since it uses up the whole remainder.
                if (timeLeft > 1) {
                    finalString += "$timeLeft minutes"
                    timeLeft = 0
                } else {
                    finalString += "$timeLeft minute"
                    timeLeft = 0
                }
            }
        }
        return finalString
    }

    /**
     * Reports success; the error path reports failure on its own.
     */
    private fun jobsDone() {
        val broadcastIntent =
            Intent(REMINDER_BC_RCVR)
        broadcastIntent.putExtra(REMINDER_IS_SUCCESS, true)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(broadcastIntent)
        DLog.i(tagName, "Broadcast sent")
        val notificationManagerCompat = NotificationManagerCompat.from(appContext)
        // Cancels the same fixed notification id that doWork posted at the start.
        notificationManagerCompat.cancel(REMINDER_GENERATION_IDENTIFIER)
    }
}
