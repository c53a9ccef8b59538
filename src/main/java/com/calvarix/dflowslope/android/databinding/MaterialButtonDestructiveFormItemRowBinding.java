/*
 * Binds the destructive form row layout. inflate builds it detached, adds it to a parent if asked,
 * and calls bind. bind requires a content RelativeLayout and a button by id, and keeps the button
 * and the root. The two checks run in order, so the first missing view is the one reported in the
 * NullPointerException.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialButtonDestructiveFormItemRowBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button materialButtonItem;

    private MaterialButtonDestructiveFormItemRowBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout formItemRowContentLayout, @NonNull Button materialButtonItem) {
        this.rootView = rootView;
        this.materialButtonItem = materialButtonItem;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaterialButtonDestructiveFormItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent as true requires a non-null parent. The view is added after
        // inflation so that bind receives the layout root.
        View root = inflater.inflate(R.layout.material_button_destructive_form_item_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    @NonNull
    public static MaterialButtonDestructiveFormItemRowBinding bind(@NonNull View rootView) {
        int id;

        // The content layout is checked first; if both views are missing, the error names
        // form_item_row_content_layout.
        id = R.id.form_item_row_content_layout;
        RelativeLayout formItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
        if (formItemRowContentLayout == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.material_button_item;
        Button materialButtonItem = ViewBindings.findChildViewById(rootView, id);
        if (materialButtonItem == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a RelativeLayout, or the cast throws a ClassCastException.
        return new MaterialButtonDestructiveFormItemRowBinding((RelativeLayout) rootView, formItemRowContentLayout, materialButtonItem);
    }
}
