/*
 * Binds the icon form row: a content layout, an icon image, a text view and a popup-menu layout
 * under a RelativeLayout root. bind checks the four ids one after another and either returns a
 * holder of final fields or throws NullPointerException naming the first missing resource. Only
 * bind is provided, so the row's view tree must exist before this is called.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialFormItemIconRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout iconFormItemRowContentLayout;

  @NonNull
  public final TextView matFormItemIconRowTextView;

  @NonNull
  public final LinearLayout popupmenuIconLayout;

  private MaterialFormItemIconRowBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout iconFormItemRowContentLayout, @NonNull ImageView matFormItemIconImage,
      @NonNull TextView matFormItemIconRowTextView, @NonNull LinearLayout popupmenuIconLayout) {
    this.rootView = rootView;
    this.iconFormItemRowContentLayout = iconFormItemRowContentLayout;
    this.matFormItemIconRowTextView = matFormItemIconRowTextView;
    this.popupmenuIconLayout = popupmenuIconLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFormItemIconRowBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.icon_form_item_row_content_layout;
      LinearLayout iconFormItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconFormItemRowContentLayout == null) {
        break missingId;
      }

      // The icon image must be present for bind to succeed, yet the holder exposes no field for
      // it, so it is reached only through the root view.
      id = R.id.mat_form_item_icon_image;
      ImageView matFormItemIconImage = ViewBindings.findChildViewById(rootView, id);
      if (matFormItemIconImage == null) {
        break missingId;
      }

      id = R.id.mat_form_item_icon_row_text_view;
      TextView matFormItemIconRowTextView = ViewBindings.findChildViewById(rootView, id);
      if (matFormItemIconRowTextView == null) {
        break missingId;
      }

      id = R.id.popupmenu_icon_layout;
      LinearLayout popupmenuIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupmenuIconLayout == null) {
        break missingId;
      }

      return new MaterialFormItemIconRowBinding((RelativeLayout) rootView,
          iconFormItemRowContentLayout, matFormItemIconImage, matFormItemIconRowTextView,
          popupmenuIconLayout);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // names the missing view rather than printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
