/*
 * Schedules and runs a daily background cleanup. setAlarm registers an inexact repeating
 * AlarmManager alarm whose broadcast PendingIntent targets this same receiver. When the alarm
 * fires, onReceive keeps the CPU on with a partial wake lock while CalvarixApp.purgeOld_Downloads
 * runs. cancelAlarm rebuilds an identical PendingIntent so AlarmManager can match that
 * registration and drop it.
 */
package com.calvarix.dflowslope.android.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.util.AndroidVersionUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CleanupScheduler extends BroadcastReceiver {


    /**
     * TAGNAME for logging
     */
    private static final String TAGNAME = TAGNAMES.CleanupScheduler.name();


    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "dfapp:cleanupwake");
        // The 10-minute timeout caps how long the lock can stay held if release is never reached
        // after the purge.
        wakeLock.acquire(600 * 1000L /*10 minutes*/);

        DLog.i(TAGNAME, "onReceive");

        // The purge runs synchronously inside onReceive, so the lock is released only after it
        // returns.
        CalvarixApp.getInstance().purgeOld_Downloads();

        wakeLock.release();

    }

    /**
     * Registers a daily inexact repeating alarm that triggers this receiver.
     */
    public void setAlarm(Context context) {

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, CleanupScheduler.class);
        // An intent for this class with request code 0 identifies the alarm, and cancelAlarm must
        // build the same pair for cancel to match it. The flags come from AndroidVersionUtil.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, AndroidVersionUtil.Companion.getPendingIntentFlag(0));

        DLog.i(TAGNAME, "registered");
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so a due alarm
        // waits until the device is next awake. If the device has been up longer than 15 minutes,
        // the first trigger time has already passed and the alarm is delivered promptly.
        am.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, //first trigger at 15 minutes of elapsed realtime
                AlarmManager.INTERVAL_DAY, //repeat once per day
                pi
        );

    }


    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, CleanupScheduler.class);
        // The intent and request code must equal those in setAlarm, otherwise cancel finds nothing
        // to remove.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, AndroidVersionUtil.Companion.getPendingIntentFlag(0));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
