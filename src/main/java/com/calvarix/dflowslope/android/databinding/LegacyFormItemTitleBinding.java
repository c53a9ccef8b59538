/*
 * Wraps a row layout whose root view is itself the label TextView, and exposes it as rowLabel.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class LegacyFormItemTitleBinding {
    @NonNull
    public final TextView rowLabel;

    private LegacyFormItemTitleBinding(@NonNull TextView rootView, @NonNull TextView rowLabel) {
        this.rowLabel = rowLabel;
    }

    @NonNull
    public static LegacyFormItemTitleBinding bind(@NonNull View rootView) {
        // A null root fails here with a NullPointerException whose message is "rootView". A root
        // that is not a TextView fails instead at the cast below with a ClassCastException.
        Objects.requireNonNull(rootView, "rootView");

        // The root view itself is the label.
        TextView rowLabel = (TextView) rootView;

        return new LegacyFormItemTitleBinding((TextView) rootView, rowLabel);
    }
}
