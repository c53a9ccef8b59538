/*
 * Asks the user to confirm a notification. OK removes the notification whose id is in the
 * launching intent, closes the dialog and opens a target activity; Cancel only closes. The target
 * class name comes from the CLASS_PATH extra. If that class cannot be loaded, NavHostActivity is
 * used, with the notification extras copied over and a finish flag set. Any other target gets
 * single-top and clear-top flags. DetailViewID and ROOT are passed on whenever the launching
 * intent carries extras.
 */
package com.calvarix.dflowslope.android.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;

public class DialogNotificationActivity extends DialogBaseActivity {

    private final DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // With no id extra the value is -1, so this call only affects a notification posted with
        // that id.
        notificationManager.cancel(getIntent().getIntExtra(CalvarixApp.Intent.KEYS.ANDROID_NOTIFICATION_ID.getLabel(), -1));
        dialog.dismiss();
        // finish only schedules the close, so the code below can still build and start the next
        // activity from this context.
        finish();
        // Derive the target activity, defaulting to the NavHostActivity
        Bundle bundle = getIntent().getExtras();
        // Not a fully qualified name, so when CLASS_PATH is absent Class.forName throws and the
        // catch picks NavHostActivity.
        String className = "NavHostActivity.class";
        if (bundle != null) {
            className = bundle.getString(CalvarixApp.Intent.KEYS.CLASS_PATH.getLabel(), className);
        }
        Class<?> activityClass;
        try {
            activityClass = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            DLog.i(TAGNAME, "Class name not found, going home instead");
            activityClass = NavHostActivity.class;
        }
        Intent newIntent = new Intent(this, activityClass);
        // Covers both the fallback and an explicit CLASS_PATH naming NavHostActivity; both get the
        // notification extras and the finish flag instead of the stack flags.
        if (activityClass == NavHostActivity.class) {
            NotificationActivity.Companion.buildNotificationNavHostIntentExtras(this.getIntent(), newIntent);
            newIntent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.getLabel(), true);
        } else {
            newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if (bundle != null) {
            // If these keys are absent, getInt gives 0 and getString gives null, and those values
            // are still put on the new intent.
            newIntent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.getLabel(), bundle.getInt(CalvarixApp.Intent.KEYS.DetailViewID.getLabel()));
            newIntent.putExtra(CalvarixApp.Intent.KEYS.ROOT.getLabel(), bundle.getString(CalvarixApp.Intent.KEYS.ROOT.getLabel()));
        }
        startActivity(newIntent);
    }; // positiveListener

    private final DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
        dialog.dismiss();
        finish();
    }; //negativeListener

    private static final String TAGNAME = TAGNAMES.DialogNotificationActivity.name();

    /*========================================================================================================
    * OVERRIDES---------------------------------------------------------------------------------------------
    * =======================================================================================================*/
    @Override
    @CallSuper
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // Must come before super.onCreate, which builds the dialog builder from this field.
        context = this;
        super.onCreate(savedInstanceState);

        builder.setTitle(R.string.title_notification);
        builder.setMessage(R.string.label_notification_warning);
        builder.setPositiveButton(R.string.notification_ok, positiveListener);
        builder.setNegativeButton(R.string.notification_cancel, negativeListener);

        alert = builder.create();
        // Only Back or a button closes the dialog; a tap outside it does not.
        alert.setCanceledOnTouchOutside(false);
        // If the activity is already finishing, the dialog is never shown and the reference is
        // cleared, so onDestroy has nothing to dismiss.
        if (!isFinishing()) {
            alert.show();
        } else {
            alert = null;
        }
    }
}
