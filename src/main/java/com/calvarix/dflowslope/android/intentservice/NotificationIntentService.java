/*
 * Handles a tapped notification by deciding which activity to open. It first checks whether a task
 * of this app, matched by application label, is among the recent tasks, then compares the
 * payload's service code with the stored CURRENT_SERVICE_CODE. If the app is not running and the
 * codes match, it cancels the notification and opens the activity named in the payload, falling
 * back to NavHostActivity. If the app is running and the codes match, it opens
 * DialogNotificationActivity with all the extras forwarded. Whenever the codes differ, it opens
 * DialogOkActivity with a login-required message.
 */
package com.calvarix.dflowslope.android.intentservice;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.DialogNotificationActivity;
import com.calvarix.dflowslope.android.activity.DialogOkActivity;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;

import java.util.List;

public class NotificationIntentService extends IntentService {

  private static final String TAGNAME = TAGNAMES.NotificationIntentService.name();

  public NotificationIntentService() {
    super(TAGNAME);
  }

  @Override
  protected void onHandleIntent(Intent workIntent) {
    // Starts the target activity directly if the app is not among the recent tasks,
    // else starts the Notification Dialog Activity

    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CalvarixApp.getInstance());


    boolean isDfRunning = false;
    ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
    // Scans at most 100 recent tasks and stops at the first one belonging to this app.
    List<ActivityManager.RecentTaskInfo> taskInfo = am.getRecentTasks(100, 0);
    for (ActivityManager.RecentTaskInfo aTaskInfo : taskInfo) {
      String pname = aTaskInfo.baseIntent.getComponent().getPackageName();
      if (isTaskDF(pname)) {
        isDfRunning = true;
        break;
      }
    }

    String currentServiceCode = pref.getString("CURRENT_SERVICE_CODE", "");
    String payloadServiceCode = workIntent.getStringExtra(CalvarixApp.Intent.KEYS.PAYLOAD_SC.getLabel());

    if (!isDfRunning) {

        // The code must be non-empty and equal to the payload's; otherwise the login-required
        // dialog is shown.
        if (!"".equals(currentServiceCode) && currentServiceCode.equals(payloadServiceCode)) {

            //cancel the notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // A missing notification id defaults to -1.
            notificationManager.cancel(workIntent.getIntExtra(CalvarixApp.Intent.KEYS.ANDROID_NOTIFICATION_ID.getLabel(), -1));
            String ROOT = workIntent.getStringExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel());
            int DV_ID = workIntent.getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1);
            String activityClassPath = workIntent.getStringExtra(CalvarixApp.Intent.KEYS.CLASS_PATH.getLabel());
            Class<?> currentActivity;
            try {
                // The payload's class path must be a fully qualified class name; if the class
                // cannot be loaded, the navigation host is opened instead.
                currentActivity = Class.forName(activityClassPath);
            } catch (ClassNotFoundException e) {
                DLog.i(TAGNAME, "Class name not found, going to notification center instead");
                currentActivity = NavHostActivity.class;
            }

            Intent startIntent = new Intent(this, currentActivity);
            if (currentActivity.equals(NavHostActivity.class)) {
                // The navigation extras are added only when the root maps to a positive fragment
                // id; the root info carries the root and detail-view id from the payload.
                int navHostFragmentId = KotlinUtil.Companion.getDetailViewFragmentForRoot(ROOT);
                if (navHostFragmentId > 0) {
                    DfDivisionalRootInfo rootInfo = new DfDivisionalRootInfo(ROOT, DV_ID, "", 0);
                    startIntent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.getLabel(), navHostFragmentId);
                    startIntent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.getLabel(), rootInfo);
                }
            }

            startIntent.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(), workIntent.getStringExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel()));
            startIntent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(),workIntent.getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), -1));

            // NEW_TASK is required when an activity is started from a service context.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(startIntent);
      } else {
        /**
         * Start DialogOkActivity
         */
        Intent startIntent = new Intent(getApplicationContext(), DialogOkActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String message = this.getString(R.string.dialog_login_message_start) + " " + payloadServiceCode + " " + this
            .getString(R.string.dialog_login_message_end);
        startIntent.putExtra(CalvarixApp.Intent.KEYS.DIALOG_MESSAGE.getLabel(), message);
        startIntent.putExtra(CalvarixApp.Intent.KEYS.DIALOG_TITLE.getLabel(),
            this.getString(R.string.dialog_login_required));
        startActivity(startIntent);
      }
    } else // App is in foreground
    {
      // Same service-code rule as the background branch, but the matching case shows a dialog over
      // the running app instead of navigating.
      if (!"".equals(currentServiceCode) && currentServiceCode.equals(payloadServiceCode)) {
        /**
         * Start the NotificationDialogActivity
         */
        Intent startIntent = new Intent(getApplicationContext(), DialogNotificationActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All the payload extras are forwarded unchanged, so the dialog receives the same keys
        // this service read.
        startIntent.putExtras(workIntent.getExtras());
        startActivity(startIntent);
      } else {
        /**
         * Start DialogOkActivity
         */
        Intent startIntent = new Intent(getApplicationContext(), DialogOkActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String message = this.getString(R.string.dialog_login_message_start) + " " + payloadServiceCode + " " + this
            .getString(R.string.dialog_login_message_end);
        startIntent.putExtra(CalvarixApp.Intent.KEYS.DIALOG_MESSAGE.getLabel(), message);
        startIntent.putExtra(CalvarixApp.Intent.KEYS.DIALOG_TITLE.getLabel(),
            this.getString(R.string.dialog_login_required));
        // Only this foreground branch adds a class path extra to the login dialog.
        startIntent.putExtra(CalvarixApp.Intent.KEYS.CLASS_PATH.getLabel(), "LoginActivity.class");
        startActivity(startIntent);
      }
    }
  }

  /**
   * Returns true only when the package's application label equals this app's app_name string, so a
   * task is matched by label, not by package name. A package that cannot be resolved is logged and
   * compared using an empty label.
   */
  private boolean isTaskDF(String taskPackageName) {
    final PackageManager pm = this.getPackageManager();
    ApplicationInfo ai;
    String packageName = "";
    try {
      ai = pm.getApplicationInfo(taskPackageName, PackageManager.GET_META_DATA);
      packageName = pm.getApplicationLabel(ai).toString();
    } catch (PackageManager.NameNotFoundException e) {
      DLog.i(TAGNAME, "Package name not found");
    }

    if (packageName.equals(getResources().getString(R.string.app_name))) {
      DLog.i(TAGNAME, packageName);
      return true;
    }

    return false;
  }
}
