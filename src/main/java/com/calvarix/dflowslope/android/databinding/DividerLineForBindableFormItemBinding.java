/*
 * Binds a layout that is merged straight into its parent. inflate adds the divider content into
 * parent and then binds against parent itself, so getRoot returns the parent rather than a new
 * view. bind only confirms that the divider ImageView exists, throwing a NullPointerException
 * naming its id otherwise; the ImageView is not stored.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

import java.util.Objects;

public final class DividerLineForBindableFormItemBinding {
  @NonNull
  private final View rootView;

  private DividerLineForBindableFormItemBinding(@NonNull View rootView,
      @NonNull ImageView formItemRowDivider) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerLineForBindableFormItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory here because the content is always attached into it and parent then
    // serves as the binding root.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the content to parent, so no separate addView step is
    // needed.
    inflater.inflate(R.layout.divider_line_for_bindable_form_item, parent);
    return bind(parent);
  }

  @NonNull
  public static DividerLineForBindableFormItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.form_item_row_divider;
      ImageView formItemRowDivider = ViewBindings.findChildViewById(rootView, id);
      if (formItemRowDivider == null) {
        break missingId;
      }

      return new DividerLineForBindableFormItemBinding(rootView, formItemRowDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
