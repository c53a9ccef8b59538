package com.calvarix.dflowslope.android.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's indeterminate "please wait" dialog, with a title and a message, shown while a login or
 * a form load runs.
 */
@SuppressWarnings("deprecation")
public class DfProgressDialog extends ProgressDialog {

    public DfProgressDialog(Context context) {
        super(context);
    }

    /**
     * Creates, shows and returns an indeterminate dialog that the back key does not cancel.
     */
    public static DfProgressDialog show(Context context, CharSequence title, CharSequence message) {
        DfProgressDialog dialog = new DfProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
