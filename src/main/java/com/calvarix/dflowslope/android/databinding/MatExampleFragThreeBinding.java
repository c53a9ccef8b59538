/*
 * Binds the mat_example_frag_three layout: a RelativeLayout root with a button, a text view and a
 * RecyclerView. inflate creates the tree without attaching it, adds it to parent only on request,
 * and passes it to bind. bind looks up the three children by id in a fixed order and exposes the
 * button and the RecyclerView. The first child not found stops binding with a NullPointerException
 * carrying its full resource name.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MatExampleFragThreeBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button frag3Button;

    @NonNull
    public final RecyclerView matExRecyclerView;

    private MatExampleFragThreeBinding(@NonNull RelativeLayout rootView, @NonNull Button frag3Button,
                                       @NonNull TextView frag3Text, @NonNull RecyclerView matExRecyclerView) {
        this.rootView = rootView;
        this.frag3Button = frag3Button;
        this.matExRecyclerView = matExRecyclerView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MatExampleFragThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root, not the parent, which is
        // what bind expects. Passing attachToParent as true needs a non-null parent.
        View root = inflater.inflate(R.layout.mat_example_frag_three, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MatExampleFragThreeBinding bind(@NonNull View rootView) {
        int id;
        // Each step overwrites id before its lookup. Breaking out of this block on a null
        // therefore leaves id at the missing view, for example frag3_text when the button exists
        // but the text view does not.
        missingId:
        {
            id = R.id.frag3_button;
            Button frag3Button = ViewBindings.findChildViewById(rootView, id);
            if (frag3Button != null) {
                id = R.id.frag3_text;
                TextView frag3Text = ViewBindings.findChildViewById(rootView, id);
                if (frag3Text != null) {
                    id = R.id.mat_ex_recycler_view;
                    RecyclerView matExRecyclerView = ViewBindings.findChildViewById(rootView, id);
                    if (matExRecyclerView != null) {
                        return new MatExampleFragThreeBinding((RelativeLayout) rootView, frag3Button, frag3Text, matExRecyclerView);
                    }
                }
            }
        }
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " . concat(missingId1));
    }
}
