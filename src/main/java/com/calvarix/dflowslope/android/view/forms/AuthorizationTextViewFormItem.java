package com.calvarix.dflowslope.android.view.forms;

/**
 * Read-only row of the authorization report: the value with its label. With showLabel false the
 * row shows the value alone, as the work-date rows do.
 */
public class AuthorizationTextViewFormItem extends TextViewFormItem {

    public AuthorizationTextViewFormItem(String watchValue, String label) {
        this(watchValue, label, Boolean.TRUE);
    }

    public AuthorizationTextViewFormItem(String watchValue, String label, Boolean showLabel) {
        // A null value (e.g. no work notes) shows as an empty row.
        super(watchValue == null ? "" : watchValue);
        if (showLabel && label != null) {
            setFieldLabel(label);
        }
    }
}
