/*
 * Binds a header row whose root is a RelativeLayout and exposes its icon ImageView and label
 * TextView. inflate parses header_icon_mat_form_item and hands the root to bind. bind looks up the
 * image first and then the text; the first missing view ends the lookup with a
 * NullPointerException naming its id.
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

public final class HeaderIconMatFormItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView headerIconMatImageView;

  @NonNull
  public final TextView headerIconMatTextView;

  private HeaderIconMatFormItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView headerIconMatImageView, @NonNull TextView headerIconMatTextView) {
    this.rootView = rootView;
    this.headerIconMatImageView = headerIconMatImageView;
    this.headerIconMatTextView = headerIconMatTextView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderIconMatFormItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row's own root, which bind casts and searches.
    // A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.header_icon_mat_form_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderIconMatFormItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so a break reports the first view that was not found.
    missingId: {
      id = R.id.header_icon_mat_image_view;
      ImageView headerIconMatImageView = ViewBindings.findChildViewById(rootView, id);
      if (headerIconMatImageView == null) {
        break missingId;
      }
      id = R.id.header_icon_mat_text_view;
      TextView headerIconMatTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerIconMatTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new HeaderIconMatFormItemBinding((RelativeLayout) rootView, headerIconMatImageView,
          headerIconMatTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
