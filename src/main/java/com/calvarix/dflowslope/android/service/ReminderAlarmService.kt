/*
 * Keeps each event's reminders as a chain. Every run of onStartCommand picks the earliest offset
 * whose time is still ahead, schedules only that one and stores the remaining future offsets with
 * it. The start date is parsed as UTC, offsets are sorted largest first and past offsets are
 * dropped. The event's earlier job or alarm is cancelled before the next one is set. When the
 * intent is marked as a fired alarm, getTimeUntil turns the offset that just passed and the next
 * remaining one into text, which sendNotification posts. jobsDone ends every run that has an
 * intent.
 */
package com.calvarix.dflowslope.android.service

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PersistableBundle
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.CalvarixApp.Intent.NOTIFICATION_CLASSPATH
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.alarms.ReminderAlarmReceiver
import com.calvarix.dflowslope.android.intentservice.NotificationIntentService
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.REMINDER_BC_RCVR
import com.calvarix.dflowslope.android.util.REMINDER_GENERATION_IDENTIFIER
import com.calvarix.dflowslope.android.util.REMINDER_GENERATION_LABEL
import com.calvarix.dflowslope.android.util.REMINDER_IS_SUCCESS
import com.calvarix.dflowslope.android.util.REMINDER_JOB_IDENTIFIER
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.TimeZone

/**
 * Turns a list of minute offsets before an event start into one pending reminder of that event at
 * a time. On M and above this is a JobScheduler job, below M an exact alarm. When started by a
 * reminder firing, it also posts the reminder notification.
 */
class ReminderAlarmService: Service() {

    val tagName = "ReminderAlarmService"

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Enters the foreground first, then reads the reminder extras, schedules the next reminder and
     * stops itself; nothing is kept in fields between calls.
     */
    @SuppressLint("SimpleDateFormat")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Both branches post the same placeholder notification under
        // REMINDER_GENERATION_IDENTIFIER; from O on it needs a channel, created here at minimum
        // importance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val notification = NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.title_notification))
                .setContentText(getString(R.string.title_notification))
                .setSmallIcon(R.drawable.ic_notification_png).build()
            startForeground(REMINDER_GENERATION_IDENTIFIER, notification)
        } else {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                getString(R.string.reminders_generation_channel),
                REMINDER_GENERATION_LABEL, NotificationManager.IMPORTANCE_MIN
            )
            notificationManager.createNotificationChannel(channel)
            val notification = NotificationCompat.Builder(this, channel.id)
                .setContentTitle(getString(R.string.title_notification))
                .setContentText(getString(R.string.title_notification))
                .setSmallIcon(R.drawable.ic_notification).build()
            startForeground(REMINDER_GENERATION_IDENTIFIER, notification)
        }

        intent?.let {
            try {
                val alarmManager: AlarmManager = applicationContext
                    .getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // A missing list becomes empty, which leaves errorDate true, so only the error is
                // logged and no job or alarm is touched.
                val alarms = it.getIntArrayExtra(DfEnums.Intent.Keys.TRIGGER_LIST.name) ?: intArrayOf()
                val triggers = alarms.toMutableList()
                // The Date().toString() fallbacks do not match the formatter pattern, so a missing
                // start date makes parse throw for a schedule operation and the reminder is not
                // set.
                val end: String = it.getStringExtra(DfEnums.Intent.Keys.END_DATE.name) ?: Date().toString()
                val start: String = it.getStringExtra(DfEnums.Intent.Keys.START_DATE.name) ?: Date().toString()
                val eventId: String = it.getStringExtra(KEYS.DetailViewID.label) ?: ("0")
                val reminderOperation = it.getStringExtra(DfEnums.Intent.Keys.REMINDER_OPERATION.name) ?: DfEnums.Intent.Values.ReminderOperation.schedule.name
                val payloadSc = it.getStringExtra(KEYS.PAYLOAD_SC.label) ?: ""
                val root =  it.getStringExtra(KEYS.ROOT.label) ?: ("home")

                val sortedList = arrayListOf<Int>()
                val removedAlarms = arrayListOf<Int>()
                val today = Date()
                val isAlarmIntent =
                    it.getBooleanExtra(DfEnums.Intent.Keys.ALARM_INTENT.name, false)
                // A non-numeric id becomes -1, and that value then feeds the job id, the
                // PendingIntent request code and the notification text.
                var eventIdInt: Int
                eventIdInt = try {
                    eventId.toInt()
                } catch (exception: NumberFormatException) {
                    -1
                }
                // Only the schedule operation replaces this with the parsed start. For any other
                // operation every non-negative offset lands at or before now, so the event's
                // pending reminder is cancelled and none is set.
                var startDate = today
                val formatter = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'"
                )
                // The pattern treats Z as a literal, so the time zone is set explicitly to read
                // the text as UTC.
                formatter.timeZone = TimeZone.getTimeZone("UTC")
                var errorDate = true
                try {
                    if (reminderOperation == DfEnums.Intent.Values.ReminderOperation.schedule.name) {
                        startDate = formatter.parse(start)
                    }
                    if (triggers.isNotEmpty()) {
                        // Largest offset first means earliest reminder first: offsets 15, 60 and
                        // 1440 become 1440, 60, 15, that is one day, one hour and fifteen minutes
                        // before the start.
                        triggers.sortedByDescending { it }.forEach { sortedList.add(it) }
                        errorDate = false
                    }
                } catch (exception: ParseException) {
                    // Do nothing, return error
                }
                // currentAlarm stays 0 unless an alarm intent finds a past offset; nextAlarm stays
                // -1 unless a future offset is found.
                var currentAlarm = 0
                var newAlarmTime = 0L
                var nextAlarm = -1
                if (!errorDate) {
                    val now = Date()
                    // Finds the first alarm still in the future; earlier ones are collected as past
                    run newAlarm@ {
                        sortedList.forEach {
                            nextAlarm = it
                            DLog.i(tagName, "sortedList: $it")
                            // Converts the offset from minutes to milliseconds: offset 60 gives a
                            // time 3,600,000 ms before the start.
                            val alarmTime = (startDate.time - (60 * 1000L * it))
                            newAlarmTime = alarmTime
                            val date = Date(alarmTime)
                            // The loop stops at the first future alarm, with nextAlarm and
                            // newAlarmTime describing it. If every alarm is past, nextAlarm ends
                            // at -1 and nothing is scheduled.
                            if (date.time > now.time) {
                                return@newAlarm
                            }
                            nextAlarm = -1
                            DLog.i(tagName, "removing $it")
                            // Marks the alarm for removal if its time is before now
                            removedAlarms.add(it)
                        }
                    }
                    // What remains is every future offset, still largest first, so its head is the
                    // one being scheduled.
                    sortedList.removeAll(removedAlarms)
                    if (isAlarmIntent) {
                        if (removedAlarms.size > 0) {
                            // The last past offset is the smallest one already passed, taken as
                            // the reminder that has just fired. With 1440, 60, 15 and a run just
                            // after the one-hour mark, 1440 and 60 are removed, so currentAlarm is
                            // 60 and 15 is scheduled next.
                            currentAlarm = removedAlarms.last()
                            DLog.i(tagName, "current alarm ${removedAlarms.last()}")
                        }
                    }
                    // Used only in the pre-M branch; the M branch targets ReminderJobService
                    // instead.
                    val alarmIntent =
                        Intent(applicationContext, ReminderAlarmReceiver::class.java)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val jobScheduler: JobScheduler =
                            getSystemService(JobScheduler::class.java)!!
                        // This event's job (its id is numbered from the event's id) is dropped
                        // before the new one is built; other events' jobs stay.
                        jobScheduler.cancel(REMINDER_JOB_IDENTIFIER + eventIdInt)
                        if (nextAlarm >= 0) {
                            DLog.i(tagName, "New Alarm: $nextAlarm")
                            sortedList.forEach {
                                DLog.i(tagName, "Adding to intent triggers: $it")
                            }
                            val componentName = ComponentName(
                                this,
                                ReminderJobService::class.java
                            )
                            // The job id matches the one cancelled above, so each event holds at
                            // most one reminder job.
                            val jobInfo = JobInfo.Builder(
                                    REMINDER_JOB_IDENTIFIER + eventIdInt,
                                    componentName
                                )
                            // The extras keep the keys onStartCommand reads, including the full
                            // future list with the offset now being scheduled; REMINDER_OPERATION
                            // and ALARM_INTENT are not stored.
                            val extras = PersistableBundle()
                            extras.putIntArray(
                                DfEnums.Intent.Keys.TRIGGER_LIST.name,
                                sortedList.toIntArray()
                            )
                            extras.putString(DfEnums.Intent.Keys.START_DATE.name, start)
                            extras.putString(DfEnums.Intent.Keys.END_DATE.name, end)
                            extras.putString(KEYS.ROOT.label, root)
                            extras.putString(KEYS.DetailViewID.label, eventId)
                            extras.putString(KEYS.PAYLOAD_SC.label, payloadSc)
                            jobInfo.setExtras(extras)
                            // The delay is measured from now: a reminder 15 minutes ahead gives a
                            // 900,000 ms minimum latency and a 1,200,000 ms deadline, which allows
                            // five minutes of slack.
                            val delayTime = newAlarmTime - now.time
                            jobInfo.setMinimumLatency(delayTime)
                            jobInfo.setOverrideDeadline(delayTime + 300000)
                            jobScheduler.schedule(jobInfo.build())
                            DLog.i(tagName, "Alarm for Event #$eventId has been set for $nextAlarm")
                        }
                    } else {
                        // Recycling pending intent
                        alarmIntent.putExtra(
                            DfEnums.Intent.Keys.TRIGGER_LIST.name,
                            sortedList.toIntArray()
                        )
                        alarmIntent.putExtra(DfEnums.Intent.Keys.START_DATE.name, start)
                        alarmIntent.putExtra(DfEnums.Intent.Keys.END_DATE.name, end)
                        alarmIntent.putExtra(KEYS.ROOT.label, root)
                        alarmIntent.putExtra(KEYS.DetailViewID.label, eventId)
                        alarmIntent.putExtra(KEYS.PAYLOAD_SC.label, payloadSc)
                        // Request code eventIdInt with FLAG_UPDATE_CURRENT gives one PendingIntent
                        // per event id, and its extras are replaced on each run.
                        val pending =
                            PendingIntent.getBroadcast(
                                applicationContext,
                                eventIdInt,
                                alarmIntent,
                                AndroidVersionUtil.getPendingIntentFlag(
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            )
                        // Cancelling first removes the event's earlier alarm even when no future
                        // offset remains.
                        alarmManager.cancel(pending)
                        if (nextAlarm >= 0) {
                            DLog.i(tagName, "New Alarm: $nextAlarm")
                            sortedList.forEach {
                                DLog.i(tagName, "Adding to intent triggers: $it")
                            }
                            // RTC_WAKEUP uses wall-clock time, matching newAlarmTime computed from
                            // the UTC start, and wakes the device.
                            alarmManager.setExact(
                                AlarmManager.RTC_WAKEUP,
                                newAlarmTime,
                                pending
                            )
                            DLog.i(tagName, "Alarm for Event #$eventId has been set for $nextAlarm")
                        }
                    }
                } else {
                    DLog.i(tagName, "Error creating reminder alarm")
                }

                // Only a fired reminder posts a notification; if no offset was past, currentAlarm
                // is 0 and getTimeUntil returns an empty string for the wait.
                if (isAlarmIntent) {
                    val until = getTimeUntil(currentAlarm)
                    // This String is separate from the Long newAlarmTime above. It stays empty
                    // when no future offsets remain, leaving only the first sentence of the
                    // message.
                    var newAlarmTime = ""
                    if (sortedList.size > 0) {
                        // The head of the list is the offset that was just scheduled, so the
                        // message names the reminder that will fire next.
                        val nextAvailableReminder = sortedList.first()
                        DLog.i(tagName, "Follow-up reminder: $nextAvailableReminder")
                        val followUpTime = getTimeUntil(nextAvailableReminder)
                        newAlarmTime = "A follow-up reminder is set for $followUpTime before the event."
                    }
                    sendNotification(
                        message = "Event #$eventIdInt will begin in $until.\n\n$newAlarmTime",
                        eventId = eventIdInt,
                        _root = root,
                        _serviceCode = payloadSc
                    )
                }
                // Both the normal and the exception path end here, so the completion broadcast
                // goes out and the service stops either way.
                jobsDone()
            } catch (e: Exception) {
                DLog.i(tagName, "Error occurred while scheduling reminders")
                jobsDone()
            }
        }
        // With START_NOT_STICKY, if the process is killed the system does not restart the service
        // for this command.
        return START_NOT_STICKY
    }

    /**
     * A random id serves as both the notification id and the PendingIntent request code, so
     * separate reminders normally get separate notifications and tap intents rather than replacing
     * one another. The same id travels in the extras under ANDROID_NOTIFICATION_ID.
     */
    fun sendNotification(message: String, eventId: Int, _root: String, _serviceCode: String) {
        val randomId = Random().nextInt()
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var builder: NotificationCompat.Builder
        // The class path sent with the tap intent is looked up from the root extra, which
        // onStartCommand defaults to home.
        val classPath = NOTIFICATION_CLASSPATH.fromString(_root).activity

        val notificationIntent = Intent(this, NotificationIntentService::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        notificationIntent.putExtra(KEYS.DetailViewID.label, eventId)
        notificationIntent.putExtra(KEYS.CLASS_PATH.label, classPath)
        notificationIntent.putExtra(KEYS.ROOT.label, _root)
        notificationIntent.putExtra(KEYS.ANDROID_NOTIFICATION_ID.label, randomId)
        notificationIntent.putExtra(KEYS.PAYLOAD_SC.label, _serviceCode)
        val intent =
            PendingIntent.getService(
                this,
                randomId,
                notificationIntent,
                AndroidVersionUtil.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(applicationContext)
                .setContentTitle("Calvarix Event Reminder").setSmallIcon(
                    R.drawable.ic_notification_png
                )
                .setContentText(message).setContentIntent(intent)
        } else {
            // A separate high-importance channel keeps reminders prominent while the generation
            // notice stays at minimum importance; creating a channel whose id already exists
            // leaves that channel in place.
            val channel = NotificationChannel(
                getString(R.string.reminders_channel),
                getString(R.string.label_reminder), NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(applicationContext, channel.id)
                .setContentTitle("Calvarix Event Reminder").setSmallIcon(R.drawable.ic_notification)
                .setContentText(message).setContentIntent(intent)
        }
        // BigTextStyle lets the two-paragraph message show in full when the notification is
        // expanded.
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        notificationManager.notify(randomId, builder.build())
    }

    /**
     * Breaks minutes into weeks, days, hours and minutes, largest unit first, with singular or
     * plural words. 1530 gives "1 day 1 hour 30 minutes", and 10140 gives "1 week 1 hour" with a
     * trailing space, since only the minutes step omits it. Zero or negative input returns an
     * empty string.
     */
    fun getTimeUntil(minutes: Int): String {
        val week = 10080
        val day = 1440
        val hour = 60
        var reminder = minutes
        var time = ""
        while (reminder > 0) {
            if (reminder >= week) {
                val weeks = reminder / week
                reminder -= (weeks * week)
                time += if (weeks > 1) {
                    "$weeks weeks "
                } else {
                    "$weeks week "
                }
            } else if (reminder >= day) {
                val days = reminder / day
                reminder -= (days * day)
                time += if (days > 1) {
                    "$days days "
                } else {
                    "$days day "
                }
            } else if (reminder >= hour) {
                val hours = reminder / hour
                reminder -= (hours * hour)
                time += if (hours > 1) {
                    "$hours hours "
                } else {
                    "$hours hour "
                }
            } else {
                // Reached only with 1 to 59 minutes left; it appends without a trailing space and
                // ends the loop.
                time = if (reminder > 1) {
                    "$time$reminder minutes"
                } else {
                    "$time$reminder minute"
                }
                reminder = 0
            }
        }
        return time
    }

    /**
     * From M on, reports success to any local receiver of REMINDER_BC_RCVR, even when called after
     * an exception. Below M, where AlarmManager is used, nothing is broadcast. The service then
     * stops itself.
     */
    private fun jobsDone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val completeIntent = Intent(REMINDER_BC_RCVR)
            completeIntent.putExtra(REMINDER_IS_SUCCESS, true)
            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            localBroadcastManager.sendBroadcast(completeIntent)
            DLog.i(tagName, "Broadcast sent")
        }
        DLog.i(tagName, "I'm stopping now!")
        stopSelf()
    }
}
