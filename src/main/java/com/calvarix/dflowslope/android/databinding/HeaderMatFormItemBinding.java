/*
 * Binds an expandable header row whose root is a RelativeLayout and exposes its two chevron
 * images, its label, its icon and the root layout itself. bind checks the close chevron, then the
 * open chevron, then the text view, then the icon, in that order. The first missing view stops the
 * lookup, and bind throws a NullPointerException naming its id. inflate parses
 * header_mat_form_item without attaching it, then adds it to the parent when asked and binds it.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class HeaderMatFormItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView formItemRowChevronClose;

  @NonNull
  public final ImageView formItemRowChevronOpen;

  /**
   * This is the same object as the root view, not a separate child.
   */
  @NonNull
  public final RelativeLayout headerMatFormItemLayout;

  @NonNull
  public final TextView headerMatTextView;

  @NonNull
  public final ImageView matFormItemIconImage;

  private HeaderMatFormItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView formItemRowChevronClose, @NonNull ImageView formItemRowChevronOpen,
      @NonNull RelativeLayout headerMatFormItemLayout, @NonNull TextView headerMatTextView,
      @NonNull ImageView matFormItemIconImage) {
    this.rootView = rootView;
    this.formItemRowChevronClose = formItemRowChevronClose;
    this.formItemRowChevronOpen = formItemRowChevronOpen;
    this.headerMatFormItemLayout = headerMatFormItemLayout;
    this.headerMatTextView = headerMatTextView;
    this.matFormItemIconImage = matFormItemIconImage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderMatFormItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row root, not the parent. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.header_mat_form_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderMatFormItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup records its id first; for example, if the open chevron is missing, id is
      // R.id.form_item_row_chevron_open when the block is left.
      id = R.id.form_item_row_chevron_close;
      ImageView formItemRowChevronClose = ViewBindings.findChildViewById(rootView, id);
      if (formItemRowChevronClose == null) {
        break missingId;
      }
      id = R.id.form_item_row_chevron_open;
      ImageView formItemRowChevronOpen = ViewBindings.findChildViewById(rootView, id);
      if (formItemRowChevronOpen == null) {
        break missingId;
      }
      // The root doubles as headerMatFormItemLayout, so no lookup or id check is needed for it.
      // The cast throws ClassCastException if the root is another type.
      RelativeLayout headerMatFormItemLayout = (RelativeLayout) rootView;
      id = R.id.header_mat_text_view;
      TextView headerMatTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerMatTextView == null) {
        break missingId;
      }
      id = R.id.mat_form_item_icon_image;
      ImageView matFormItemIconImage = ViewBindings.findChildViewById(rootView, id);
      if (matFormItemIconImage == null) {
        break missingId;
      }

      return new HeaderMatFormItemBinding((RelativeLayout) rootView, formItemRowChevronClose,
          formItemRowChevronOpen, headerMatFormItemLayout, headerMatTextView,
          matFormItemIconImage);
    }
    // The message carries the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
