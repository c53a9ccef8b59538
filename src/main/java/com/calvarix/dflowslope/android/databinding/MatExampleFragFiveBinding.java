/*
 * Binds the mat_example_frag_five layout. inflate builds the view tree without attaching it, adds
 * it to a parent if asked, then hands it to bind. bind looks up the label, text and tab views by
 * id and keeps the label and the tab layout as public fields. The RelativeLayout root is returned
 * through getRoot. A missing child stops binding with a NullPointerException that names the first
 * id not found.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;
import com.google.android.material.tabs.TabLayout;

public final class MatExampleFragFiveBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView frag5Label;

    @NonNull
    public final TabLayout tabLayout;

    private MatExampleFragFiveBinding(@NonNull RelativeLayout rootView, @NonNull TextView frag5Label,
                                      @NonNull TextView frag5Text, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.frag5Label = frag5Label;
        this.tabLayout = tabLayout;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MatExampleFragFiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // which is what bind needs. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.mat_example_frag_five, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MatExampleFragFiveBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup. When a lookup returns null and control falls out of
        // the labelled block, id still holds the id that was missing.
        missingId:
        {
            id = R.id.frag5_label;
            TextView frag5Label = ViewBindings.findChildViewById(rootView, id);
            if (frag5Label != null) {
                id = R.id.frag5_text;
                TextView frag5Text = ViewBindings.findChildViewById(rootView, id);
                if (frag5Text != null) {
                    id = R.id.tab_layout;
                    TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
                    if (tabLayout != null) {
                        return new MatExampleFragFiveBinding((RelativeLayout) rootView, frag5Label, frag5Text, tabLayout);
                    }
                }
            }
        }
        // The message carries the full resource name, e.g.
        // "com.calvarix.dflowslope.android:id/frag5_text".
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " . concat(missingId1));
    }
}
