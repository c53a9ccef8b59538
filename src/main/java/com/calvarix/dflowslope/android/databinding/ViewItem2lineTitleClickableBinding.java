/*
 * Ties the views of the two-line clickable row layout to typed fields. inflate creates the layout
 * from R.layout.view_item_2line_title_clickable and hands it to bind. bind finds five children by
 * id, requires the root to be a RelativeLayout, and exposes that root both through getRoot and as
 * row2lineTitleLayout. A missing child stops binding with an exception that names its resource.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class ViewItem2lineTitleClickableBinding {

    /**
     * Same object as row2lineTitleLayout, because bind passes rootView for both.
     */
    private final RelativeLayout rootView;

    public final LinearLayout formItemRowContentLayout;

    public final TextView formItemTitleLabel;

    public final LinearLayout formTitleLayout;

    public final TextView matClickableRowTextView;

    public final RelativeLayout row2lineTitleLayout;

    private ViewItem2lineTitleClickableBinding(RelativeLayout rootView,
            LinearLayout formItemRowContentLayout, TextView formItemSubtitleLabel,
            TextView formItemTitleLabel, LinearLayout formTitleLayout,
            TextView matClickableRowTextView, RelativeLayout row2lineTitleLayout) {
        this.rootView = rootView;
        this.formItemRowContentLayout = formItemRowContentLayout;
        this.formItemTitleLabel = formItemTitleLabel;
        this.formTitleLayout = formTitleLayout;
        this.matClickableRowTextView = matClickableRowTextView;
        this.row2lineTitleLayout = row2lineTitleLayout;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ViewItem2lineTitleClickableBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater build layout params from
        // the parent without adding the view. The view is added below only when asked, so parent
        // must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.view_item_2line_title_clickable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewItem2lineTitleClickableBinding bind(View rootView) {
        int id;
        // Lookups run in a fixed order: row content layout, subtitle, title, title layout,
        // clickable text view. The first null skips to the break with id naming that view; for
        // example, a missing title label yields a message built from R.id.form_item_title_label.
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
                            id = R.id.mat_clickable_row_text_view;
                            TextView matClickableRowTextView = ViewBindings.findChildViewById(rootView, id);
                            if (matClickableRowTextView != null) {
                                // A root that is not a RelativeLayout throws ClassCastException
                                // here, and only after all five children were found.
                                return new ViewItem2lineTitleClickableBinding((RelativeLayout) rootView,
                                        formItemRowContentLayout, formItemSubtitleLabel,
                                        formItemTitleLabel, formTitleLayout, matClickableRowTextView,
                                        (RelativeLayout) rootView);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName yields a name of the form package:type/entry, so the message ends in
        // id/mat_clickable_row_text_view when that view is the missing one.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
