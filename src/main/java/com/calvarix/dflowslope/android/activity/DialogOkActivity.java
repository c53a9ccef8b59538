/*
 * Shows a one-button dialog whose title and message come from intent extras. Pressing OK closes
 * the dialog and the activity. If CLASS_PATH names a class, that activity is then started in a new
 * task with single-top and clear-top flags. A name that cannot be loaded starts LoginActivity
 * instead. A missing or empty name starts nothing.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;

public class DialogOkActivity extends DialogBaseActivity {

    private final DialogInterface.OnClickListener okListener = (dialog, which) -> {
        dialog.dismiss();
        finish();

        String packageClassName = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.CLASS_PATH.getLabel());
        // A null or empty class path means OK only closes the dialog.
        if ((packageClassName == null) || ("".equals(packageClassName))) {
            return;
        }

        Class<?> activityClass;
        Intent newIntent;
        try {
            activityClass = Class.forName(packageClassName);
            newIntent = new Intent(this, activityClass);
        } catch (ClassNotFoundException ex) {
            DLog.i(TAGNAME, "Class name not found, going to LoginActivity instead");
            newIntent = new Intent(this, LoginActivity.class);
        }

        // NEW_TASK together with CLEAR_TOP and SINGLE_TOP reuses an existing instance of the
        // target and drops the activities above it.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(newIntent);

    }; // okListener

    private static final String TAGNAME = TAGNAMES.DialogOkActivity.name();

    /*========================================================================================================
    * OVERRIDES---------------------------------------------------------------------------------------------
    * =======================================================================================================*/
    @Override
    @CallSuper
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        // Both values go to the builder as they are, with no fallback when an extra is missing.
        String title = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.DIALOG_TITLE.getLabel());
        String message = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.DIALOG_MESSAGE.getLabel());

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.notification_ok, okListener);
        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        // A finishing activity does not show its dialog, and the cleared reference leaves
        // onDestroy nothing to dismiss.
        if (!isFinishing()) {
            alert.show();
        } else {
            alert = null;
        }
    }
}
