/*
 * Binds a badge row whose RelativeLayout root also serves as the badge layout, and requires a
 * badge text view and a badge title under it. bind casts the root first, then looks up the text
 * view and the title in that order.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class ViewItemBadgeRowBinding {

    public final RelativeLayout viewItemBadgeLayout;

    public final TextView viewItemBadgeTextview;

    public final TextView viewItemBadgeTitle;

    private ViewItemBadgeRowBinding(RelativeLayout rootView, RelativeLayout viewItemBadgeLayout,
            TextView viewItemBadgeTextview, TextView viewItemBadgeTitle) {
        this.viewItemBadgeLayout = viewItemBadgeLayout;
        this.viewItemBadgeTextview = viewItemBadgeTextview;
        this.viewItemBadgeTitle = viewItemBadgeTitle;
    }

    public static ViewItemBadgeRowBinding bind(View rootView) {
        int id;
        missingId: {
            // The cast comes before any lookup, so a root of another type fails with
            // ClassCastException even if both children exist.
            RelativeLayout relativeLayout = (RelativeLayout) rootView;
            id = R.id.view_item_badge_textview;
            TextView viewItemBadgeTextview = ViewBindings.findChildViewById(rootView, id);
            if (viewItemBadgeTextview != null) {
                id = R.id.view_item_badge_title;
                TextView viewItemBadgeTitle = ViewBindings.findChildViewById(rootView, id);
                if (viewItemBadgeTitle != null) {
                    return new ViewItemBadgeRowBinding((RelativeLayout) rootView, relativeLayout, viewItemBadgeTextview, viewItemBadgeTitle);
                }
            }
            // Reached when either lookup returns null. id then names the text view or the title,
            // whichever was searched last.
            break missingId;
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
