/*
 * Holds a single chevron image found inside a form row's view tree and resolved by bind. There is
 * no inflate or getRoot, so callers pass in a view tree they already have.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class ChevronIconForBindableFormItemBinding {
  /**
   * Chevron
   */
  @NonNull
  public final ImageView formItemRowChevron;

  private ChevronIconForBindableFormItemBinding(@NonNull View rootView,
      @NonNull ImageView formItemRowChevron) {
    this.formItemRowChevron = formItemRowChevron;
  }

  @NonNull
  public static ChevronIconForBindableFormItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.form_item_row_chevron;
      // If the chevron is absent, id still holds its ID after the break, and the exception names
      // it.
      ImageView formItemRowChevron = ViewBindings.findChildViewById(rootView, id);
      if (formItemRowChevron == null) {
        break missingId;
      }

      return new ChevronIconForBindableFormItemBinding(rootView, formItemRowChevron);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
