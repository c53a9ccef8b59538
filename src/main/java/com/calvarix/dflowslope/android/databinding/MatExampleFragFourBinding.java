/*
 * Binds the mat_example_frag_four layout, a RelativeLayout root holding a text view and a
 * RecyclerView. inflate creates the tree unattached and passes it to bind. bind finds both
 * children by id and keeps the RecyclerView as a public field. It fails with a
 * NullPointerException for the first id not found.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MatExampleFragFourBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView matExRecyclerView;

    private MatExampleFragFourBinding(@NonNull RelativeLayout rootView, @NonNull TextView frag4Text,
                                      @NonNull RecyclerView matExRecyclerView) {
        this.rootView = rootView;
        this.matExRecyclerView = matExRecyclerView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MatExampleFragFourBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mat_example_frag_four, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MatExampleFragFourBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order frag4_text, then mat_ex_recycler_view. If frag4_text is absent,
        // the second lookup never runs, so the error names frag4_text even when both are missing.
        missingId:
        {
            id = R.id.frag4_text;
            TextView frag4Text = ViewBindings.findChildViewById(rootView, id);
            if (frag4Text != null) {
                id = R.id.mat_ex_recycler_view;
                RecyclerView matExRecyclerView = ViewBindings.findChildViewById(rootView, id);
                if (matExRecyclerView != null) {
                    // The cast requires the layout's top view to be a RelativeLayout; any other
                    // type throws a ClassCastException.
                    return new MatExampleFragFourBinding((RelativeLayout) rootView, frag4Text, matExRecyclerView);
                }
            }
        }
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " . concat(missingId1));
    }
}
