/*
 * Binds a form row whose RelativeLayout root holds a single button, found by the
 * constructive_material_button_item id and exposed along with the root through getRoot. bind fails
 * with a NullPointerException carrying the full resource name when that button is absent.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialButtonAffirmativeFormItemRowBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button constructiveMaterialButtonItem;

    private MaterialButtonAffirmativeFormItemRowBinding(@NonNull RelativeLayout rootView,
                                                        @NonNull Button constructiveMaterialButtonItem) {
        this.rootView = rootView;
        this.constructiveMaterialButtonItem = constructiveMaterialButtonItem;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaterialButtonAffirmativeFormItemRowBinding bind(@NonNull View rootView) {

        // A root that lacks this id cannot be bound. Neither can a root that is not a
        // RelativeLayout, which fails at the cast below.
        int id = R.id.constructive_material_button_item;
        Button constructiveMaterialButtonItem = ViewBindings.findChildViewById(rootView, id);
        if (constructiveMaterialButtonItem == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new MaterialButtonAffirmativeFormItemRowBinding((RelativeLayout) rootView,
                constructiveMaterialButtonItem);
    }
}
