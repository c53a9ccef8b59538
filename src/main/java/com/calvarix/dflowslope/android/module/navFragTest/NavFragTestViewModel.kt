package com.calvarix.dflowslope.android.module.navFragTest

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

import java.util.Random

class NavFragTestViewModel(app: Application): BaseViewModel((app)) {

    private val _successMsg = MutableLiveData<String>()

    /**
     * Exposed as mutable so the fragment can clear a message once it has been shown.
     */
    val successMsg: MutableLiveData<String> = _successMsg

    /**
     * Posts a demo notification whose tap opens notificationTarget with root, viewId and a class
     * path as extras. The channel is created on every call; recreating an existing channel id
     * leaves the earlier one in place instead of duplicating it.
     */
    fun sendPushNotification(
        context: Context,
        activity: Activity,
        root: DfRootObject.Root,
        viewId: Int) {

        // Random Id for stacked Multiple notifications
        val alarmId = Random().nextInt()


        // notification manager for creating notifications
        // & handing over control of the presented
        // notification to android
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Derived from root's string form, the same string sent below as the ROOT extra.
        val classPath:String = CalvarixApp.Intent.NOTIFICATION_CLASSPATH.fromString(root.toString()).activity

        // activity we receive & forward on
        val notificationTarget = AndroidVersionUtil.getNotificationIntentTarget()
        val notificationIntent = Intent(activity, notificationTarget)

        // this is to clear out & bring to front existing activity
        notificationIntent.flags =
            (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // intent is carrying the unique ID for
        // android notification & an ID for
        // single select detail view
        notificationIntent.putExtra(
            CalvarixApp.Intent.KEYS.DetailViewID.label,
            viewId
        )

        // The receiving activity reads this to decide where to forward.
        notificationIntent.putExtra(
            CalvarixApp.Intent.KEYS.CLASS_PATH.label,
            classPath
        )

        notificationIntent.putExtra(
            CalvarixApp.Intent.KEYS.ROOT.label,
            root.toString()
        )

        // The same id is passed to notify(), so the receiver can refer to the notification it was
        // opened from.
        notificationIntent.putExtra(
            CalvarixApp.Intent.KEYS.ANDROID_NOTIFICATION_ID.label,
            alarmId
        )

        notificationIntent.putExtra(
            CalvarixApp.Intent.KEYS.PAYLOAD_SC.label,
            "demo1"
        )

        // Building Notification Pending Intent
        val pendingIntent: PendingIntent =
            AndroidVersionUtil.getNotificationPendingIntent(
                context, alarmId, notificationIntent
            )

        // accommodates android builds prior to API 26
        val builder: NotificationCompat.Builder

        // API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // add notification channel to notification builder
            val channelId = "reminders_channel"

            // add notification channel
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    "Reminders",
                    NotificationManager.IMPORTANCE_HIGH
                )
            )

            // build notification
            builder = NotificationCompat.Builder(context, channelId)
                .setContentTitle("Calvarix Event Reminder")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText("test content text")
                .setContentIntent(pendingIntent)

            // API 25 and below
        } else {
            // build notification
            builder = NotificationCompat.Builder(context)
                .setContentTitle("Calvarix Event Reminder")
                .setSmallIcon(R.drawable.ic_notification_png)
                .setContentText("test content text")
                .setContentIntent(pendingIntent)
        }

        // expand notification
        builder.setStyle(
            NotificationCompat.BigTextStyle()
                .bigText("test big text style")
        )

        // Notification created
        // ready for presentation
        val notification = builder.build()

        // Each call draws a new random id, so notifications stack. A repeated id replaces the
        // earlier notification instead.
        notificationManager.notify(alarmId, notification)
    }

}
