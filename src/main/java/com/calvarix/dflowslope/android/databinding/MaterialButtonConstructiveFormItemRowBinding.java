/*
 * Binds a form row by locating its button under the constructive_material_button_item id. The root
 * passed in is cast to RelativeLayout, but the binding stores only the button, so callers keep
 * their own reference to the root.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialButtonConstructiveFormItemRowBinding {
    @NonNull
    public final Button constructiveMaterialButtonItem;

    private MaterialButtonConstructiveFormItemRowBinding(@NonNull RelativeLayout rootView,
                                                         @NonNull Button constructiveMaterialButtonItem) {
        this.constructiveMaterialButtonItem = constructiveMaterialButtonItem;
    }

    @NonNull
    public static MaterialButtonConstructiveFormItemRowBinding bind(@NonNull View rootView) {

        int id = R.id.constructive_material_button_item;
        Button constructiveMaterialButtonItem = ViewBindings.findChildViewById(rootView, id);
        // A missing button throws a NullPointerException whose message ends with the full resource
        // name of the id.
        if (constructiveMaterialButtonItem == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new MaterialButtonConstructiveFormItemRowBinding((RelativeLayout) rootView,
                constructiveMaterialButtonItem);
    }
}
