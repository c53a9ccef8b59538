/*
 * Binds a process header whose RelativeLayout root must contain the title text view, and keeps
 * only that text view. The work notes and work status bindings call bind on their included header
 * view.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class WoProcessHeaderBinding {

    public final TextView woProcessHeaderTitleText;

    private WoProcessHeaderBinding(RelativeLayout rootView, RelativeLayout woProcessHeaderLayout,
            TextView woProcessHeaderTitleText) {
        this.woProcessHeaderTitleText = woProcessHeaderTitleText;
    }

    public static WoProcessHeaderBinding bind(View rootView) {
        RelativeLayout relativeLayout = (RelativeLayout) rootView;
        // With a single child there is no labeled block, so a null lookup goes straight to the
        // exception that names this id.
        int id = R.id.wo_process_header_title_text;
        TextView woProcessHeaderTitleText = ViewBindings.findChildViewById(rootView, id);
        if (woProcessHeaderTitleText != null) {
            return new WoProcessHeaderBinding((RelativeLayout) rootView, relativeLayout, woProcessHeaderTitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
