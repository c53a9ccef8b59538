@file:JvmName("ReminderUtilKt")

package com.calvarix.dflowslope.android.util

    /**
     * The unique ID of the Reminder Generation Job.
     */
    val REMINDER_GENERATION_IDENTIFIER: Int = 2147463152
    val REMINDER_GENERATION_LABEL: String = "Reminder Generation"

    /**
     * BroadcastReceiver for the ReminderJobService.
     */
    val REMINDER_BC_RCVR: String = "ReminderJobBroadcastReceiver"

    /**
     * the unique key to determine if the data contains a successful
     * result from the ReminderJobService or not.
     */
    val REMINDER_IS_SUCCESS: String = "isSuccess"

    /**
     * The base ID of the Reminder JobService's jobs: an event's reminder job is this plus the
     * event's id.
     */
    val REMINDER_JOB_IDENTIFIER: Int = 2142284179
