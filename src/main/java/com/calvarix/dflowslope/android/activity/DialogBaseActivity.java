/*
 * Base for activities whose only UI is one AlertDialog. onCreate makes a themed builder with the
 * app icon and a cancel listener that closes the dialog and finishes the activity. Subclasses then
 * add text and buttons, create the dialog and keep it in alert. The builder is built from the
 * context field, so a subclass must set context before it calls super.onCreate. onDestroy
 * dismisses any dialog that is still held.
 */
package com.calvarix.dflowslope.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.TAGNAMES;

public abstract class DialogBaseActivity extends AppCompatActivity {

    Context context;
    AlertDialog.Builder builder;
    AlertDialog alert;
    /**
     * Runs when the dialog is cancelled, for example with Back, so the empty host activity
     * finishes instead of staying open behind nothing.
     */
    private final DialogInterface.OnCancelListener cancelListener = (dialog) -> {
        dialog.dismiss();
        finish();
    };

    @NonNull
    private static final String TAGNAME = TAGNAMES.DialogBaseActivity.name();

    /*========================================================================================================
    * OVERRIDES---------------------------------------------------------------------------------------------
    * =======================================================================================================*/
    @Override
    @CallSuper
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the context field, not this; the subclasses shown set it to themselves before
        // calling super.onCreate.
        builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setOnCancelListener(cancelListener);
    } // onCreate

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before clearing the reference keeps the dialog window from outliving the
        // destroyed activity.
        if (alert != null) {
            alert.dismiss();
            alert = null;
        }
    }// onDestroy
}
