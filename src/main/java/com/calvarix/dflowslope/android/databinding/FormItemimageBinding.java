/*
 * Checks that the root, expected to be a LinearLayout, contains an ImageView with id item_image
 * and returns a binding for it. If that view is missing, bind throws a NullPointerException naming
 * the id.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class FormItemimageBinding {
  private FormItemimageBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemImage) {
  }

  @NonNull
  public static FormItemimageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FormItemimageBinding((LinearLayout) rootView, itemImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
