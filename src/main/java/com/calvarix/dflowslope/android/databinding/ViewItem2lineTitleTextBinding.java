/*
 * Binds the two-line text row layout and checks that its row content layout, subtitle, title,
 * title layout and text view are all present under rootView. Only the title label and the row text
 * view are stored. The other views are looked up only so that a missing one stops binding.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class ViewItem2lineTitleTextBinding {

    public final TextView formItemTitleLabel;

    public final TextView matTextRowTextView;

    private ViewItem2lineTitleTextBinding(RelativeLayout rootView,
            LinearLayout formItemRowContentLayout, TextView formItemSubtitleLabel,
            TextView formItemTitleLabel, LinearLayout formTitleLayout, TextView matTextRowTextView) {
        this.formItemTitleLabel = formItemTitleLabel;
        this.matTextRowTextView = matTextRowTextView;
    }

    public static ViewItem2lineTitleTextBinding bind(View rootView) {
        int id;
        // Uses the same lookup order as the clickable two-line row. id is reassigned before each
        // search, so on the first null the break leaves it naming the absent view.
        missingId: {
            id = R.id.form_item_row_content_layout;
            LinearLayout formItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (formItemRowContentLayout != null) {
                id = R.id.form_item_subtitle_label;
                TextView formItemSubtitleLabel = ViewBindings.findChildViewById(rootView, id);
                if (formItemSubtitleLabel != null) {
                    id = R.id.form_item_title_label;
                    TextView formItemTitleLabel = ViewBindings.findChildViewById(rootView, id);
                    if (formItemTitleLabel != null) {
                        id = R.id.form_title_layout;
                        LinearLayout formTitleLayout = ViewBindings.findChildViewById(rootView, id);
                        if (formTitleLayout != null) {
                            id = R.id.mat_text_row_text_view;
                            TextView matTextRowTextView = ViewBindings.findChildViewById(rootView, id);
                            if (matTextRowTextView != null) {
                                // The RelativeLayout cast is checked only after every child is
                                // found, so a wrong root type throws ClassCastException instead of
                                // the missing-view exception.
                                return new ViewItem2lineTitleTextBinding((RelativeLayout) rootView,
                                        formItemRowContentLayout, formItemSubtitleLabel,
                                        formItemTitleLabel, formTitleLayout, matTextRowTextView);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
