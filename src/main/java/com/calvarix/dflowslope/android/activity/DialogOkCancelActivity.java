/*
 * Shows a two-button dialog whose text and OK action come from intent extras. On OK, when
 * ACTION_OR_SOURCE equals the start_activity string, CLASS_PATH is a class name to start, with
 * LoginActivity used if it cannot be loaded. Any other ACTION_OR_SOURCE is used as an intent
 * action with CLASS_PATH parsed as its data URI. If no installed activity can handle that intent,
 * a toast is shown and nothing starts. Cancel, Back, or a missing extra close the dialog without
 * starting anything.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;

/** A dialog activity, adding configurable action and source targets */
public class DialogOkCancelActivity extends DialogBaseActivity {

    private final DialogInterface.OnClickListener okListener = (dialog, which) -> {
        dialog.dismiss();
        finish();

        // Derive the intent target or class, defaulting to LoginActivity
        String actionSource = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.ACTION_OR_SOURCE.getLabel());
        String packageClassName = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.CLASS_PATH.getLabel());
        // Both extras must be non-empty; if either is null or empty, OK just closes the dialog.
        if ((packageClassName == null) || ("".equals(packageClassName))
                || (actionSource == null) || ("".equals(actionSource))) {
            return;
        }
        Intent newIntent;
        // Compared against a string resource, so that exact text chooses the class-loading path;
        // an action such as Intent.ACTION_VIEW instead goes to the URI path.
        if (actionSource.equals(getResources().getString(R.string.start_activity))) {
            Class<?> activityClass;
            try {
                activityClass = Class.forName(packageClassName);
                newIntent = new Intent(this, activityClass);
            } catch (ClassNotFoundException ex) {
                DLog.i(TAGNAME, "Class name not found, going to LoginActivity instead");
                newIntent = new Intent(this, LoginActivity.class);
            }
        } else {
            newIntent = new Intent(actionSource, Uri.parse(packageClassName));
            // resolveActivity returns null when no installed activity matches, and starting such
            // an intent would throw, so the method returns here.
            if (newIntent.resolveActivity(context.getPackageManager()) == null) {
                // Uses the context field, still this activity; finish above has only scheduled the
                // close.
                Toast.makeText(context,
                        "Unable to resolve intent: " + packageClassName, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Both the class path and the action path get the same new-task and stack flags.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(newIntent);
    }; //okListener

    private final DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
        dialog.dismiss();
        finish();
    }; //cancelListener

    private static final String TAGNAME = TAGNAMES.DialogOkCancelActivity.name();

    /*========================================================================================================
    * OVERRIDES---------------------------------------------------------------------------------------------
    * =======================================================================================================*/
    @Override
    @CallSuper
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        // derive and set the title, message and ok button name
        String title = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.DIALOG_TITLE.getLabel());
        String message = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.DIALOG_MESSAGE.getLabel());
        String okMessage = getIntent().getStringExtra(CalvarixApp.Intent.KEYS.DIALOG_OK_MESSAGE.getLabel());

        // A missing title or message is shown as blank, not left unset.
        if (title != null) {
            builder.setTitle(title);
        } else {
            builder.setTitle("");
        }

        if (message != null) {
            builder.setMessage(message);
        } else {
            builder.setMessage("");
        }

        // A custom OK label from the extras replaces the default string resource.
        if (okMessage != null) {
            builder.setPositiveButton(okMessage, okListener);
        } else {
            builder.setPositiveButton(R.string.notification_ok, okListener);
        }

        builder.setNegativeButton(R.string.notification_cancel, cancelListener);
        // Lets Back cancel the dialog, which fires the base cancel listener and finishes the
        // activity.
        builder.setCancelable(true);
        alert = builder.create();
        // Outside taps are ignored even though the dialog is cancelable.
        alert.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            alert.show();
        } else {
            alert = null;
        }
    }

}
