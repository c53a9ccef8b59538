/*
 * Relays a fired reminder alarm to ReminderAlarmService. onReceive copies the trigger list, the
 * start and end dates, and the ROOT, DetailViewID and PAYLOAD_SC strings from the alarm intent
 * onto a new service intent. It marks that intent as coming from an alarm and starts the service
 * through WakefulBroadcastReceiver, so a wake lock covers the hand-off.
 */
package com.calvarix.dflowslope.android.alarms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.service.ReminderAlarmService;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.DfEnums.Intent.Keys;

/**
 * When the alarm wakes up, it will kick off the reminder alarm service
 */
public class ReminderAlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        DLog.i("ReminderAlarmReceiver", "Alarm activated");
        Intent svcIntent = new Intent(context, ReminderAlarmService.class);
        svcIntent.putExtra(Keys.ALARM_INTENT.name(), true); //flag as alarm intent
        // An extra missing from the incoming intent is read as null, and that null is stored under
        // the same key on the service intent.
        svcIntent.putExtra(Keys.TRIGGER_LIST.name(),
                intent.getIntegerArrayListExtra(Keys.TRIGGER_LIST.name())
        ); //trigger list
        svcIntent.putExtra(Keys.END_DATE.name(),
                intent.getStringExtra(Keys.END_DATE.name()) //nullable
        );
        svcIntent.putExtra(Keys.START_DATE.name(),
                intent.getStringExtra(Keys.START_DATE.name())
        );
        svcIntent.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(),
                intent.getStringExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel())
        );
        svcIntent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(),
                intent.getStringExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel())
        );
        svcIntent.putExtra(CalvarixApp.Intent.KEYS.PAYLOAD_SC.getLabel(),
                intent.getStringExtra(CalvarixApp.Intent.KEYS.PAYLOAD_SC.getLabel())
        );
        // startWakefulService takes a wake lock that stays held until the service calls
        // completeWakefulIntent with this intent. The explicit component names the service class
        // inside this app's own package.
        startWakefulService(context,
                svcIntent.setComponent(new ComponentName(context.getPackageName(),
                                ReminderAlarmService.class.getName()
                        )
                )
        );
        // The broadcast reports RESULT_OK once the service start has been requested.
        setResultCode(Activity.RESULT_OK);
    }
}
