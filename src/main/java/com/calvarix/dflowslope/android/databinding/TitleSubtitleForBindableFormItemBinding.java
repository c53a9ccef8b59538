/*
 * Binds a LinearLayout row to its title, subtitle and required-marker text views, and stops with
 * an exception if any of them is absent. bind looks up each child by resource id in a fixed order
 * and builds the binding once all are found. Only the title label and the required view are kept
 * as public fields.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class TitleSubtitleForBindableFormItemBinding {

    public final TextView formItemTitleLabel;

    public final TextView required;

    private TitleSubtitleForBindableFormItemBinding(LinearLayout rootView, TextView formItemSubtitleLabel,
            TextView formItemTitleLabel, LinearLayout formTitleLayout, TextView required) {
        this.formItemTitleLabel = formItemTitleLabel;
        this.required = required;
    }

    public static TitleSubtitleForBindableFormItemBinding bind(View rootView) {
        int id;
        // Each successful lookup nests one level deeper. Any null falls through to the break, and
        // id then still holds the id that was just searched for.
        missingId: {
            id = R.id.form_item_subtitle_label;
            TextView formItemSubtitleLabel = ViewBindings.findChildViewById(rootView, id);
            if (formItemSubtitleLabel != null) {
                id = R.id.form_item_title_label;
                TextView formItemTitleLabel = ViewBindings.findChildViewById(rootView, id);
                if (formItemTitleLabel != null) {
                    // The root itself serves as the title layout, so rootView must be a
                    // LinearLayout. Otherwise this cast throws ClassCastException instead of the
                    // missing-view exception.
                    LinearLayout formTitleLayout = (LinearLayout) rootView;
                    id = R.id.required;
                    TextView required = ViewBindings.findChildViewById(rootView, id);
                    if (required != null) {
                        return new TitleSubtitleForBindableFormItemBinding((LinearLayout) rootView, formItemSubtitleLabel, formItemTitleLabel, formTitleLayout, required);
                    }
                }
            }
            break missingId;
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
