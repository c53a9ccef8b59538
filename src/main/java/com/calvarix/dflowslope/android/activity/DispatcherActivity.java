/*
 * Launcher entry point that may start LoginActivity and then always finishes itself. needStartApp
 * checks this app's tasks through ActivityManager. From API 23 on, it checks whether the first
 * task whose base intent is from this package holds exactly one activity, and returns true if no
 * such task exists. Below API 23, it counts this package's tasks and needs exactly one. A relaunch
 * while the app's task already has other activities therefore starts no second LoginActivity and
 * only closes the dispatcher.
 */
package com.calvarix.dflowslope.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.calvarix.dflowslope.android.util.TAGNAMES;

//==========================================================================================================
// Launcher activity for app
//
//==========================================================================================================
public class DispatcherActivity extends Activity {

    private static final String TAGNAME = TAGNAMES.DispatcherActivity.name();

    /*========================================================================================================
     * OVERRIDES---------------------------------------------------------------------------------------------
     * =======================================================================================================*/
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The dispatcher finishes on both paths, so it never stays in the back stack.
        if (needStartApp()) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    } // onCreate

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(null);
    }

    /*========================================================================================================
    * PRIVATE---------------------------------------------------------------------------------------------
    * =======================================================================================================*/
    // Start the app only when this activity is alone in the app's task
    private boolean needStartApp () {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getPackageName();

        // numActivities on the task info is available only from API 23, so older versions count
        // tasks instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                if (packageName.equals(task.getTaskInfo().baseIntent.getComponent().getPackageName())) {
                    // Only the first matching task decides: just the dispatcher gives 1 and true;
                    // the dispatcher above an open login screen gives 2 and false.
                    return task.getTaskInfo().numActivities == 1;
                }
            }
            // No task from this package was found, so the app is started.
            return true;
        }

        int count = 0;
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            if (packageName.equals(task.getTaskInfo().baseIntent.getComponent().getPackageName())) {
                count++;
            }
        }

        // Two tasks from this package give false, and so does zero.
        return count == 1;
    } // needStartApp
}
