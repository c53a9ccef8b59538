/*
 * Binds a clickable text row whose root is a LinearLayout and exposes its text view, the root
 * layout and an included title row binding. bind finds the text view first, then uses the root as
 * the row layout, then finds and binds the title row. The first missing child ends the lookup, and
 * bind throws a NullPointerException naming its id. Only bind is offered, so the view must already
 * be inflated.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class LegacyFormItemTextClickableRowBinding {
  @NonNull
  public final TextView legacyFormClickableRowTextView;

  /**
   * This refers to the root view itself, not a separate child.
   */
  @NonNull
  public final LinearLayout legacyFormItemTextViewLinearLayout;

  @NonNull
  public final LegacyFormItemTitleBinding legacyFormItemTitleLayout;

  private LegacyFormItemTextClickableRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView legacyFormClickableRowTextView,
      @NonNull LinearLayout legacyFormItemTextViewLinearLayout,
      @NonNull LegacyFormItemTitleBinding legacyFormItemTitleLayout) {
    this.legacyFormClickableRowTextView = legacyFormClickableRowTextView;
    this.legacyFormItemTextViewLinearLayout = legacyFormItemTextViewLinearLayout;
    this.legacyFormItemTitleLayout = legacyFormItemTitleLayout;
  }

  @NonNull
  public static LegacyFormItemTextClickableRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up first, so a missing text view is reported before the title row is searched.
      id = R.id.legacy_form_clickable_row_text_view;
      TextView legacyFormClickableRowTextView = ViewBindings.findChildViewById(rootView, id);
      if (legacyFormClickableRowTextView == null) {
        break missingId;
      }
      // Casting here throws ClassCastException if the root is not a LinearLayout. This happens
      // only after the text view lookup has succeeded.
      LinearLayout legacyFormItemTextViewLinearLayout = (LinearLayout) rootView;
      id = R.id.legacy_form_item_title_layout;
      View legacyFormItemTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (legacyFormItemTitleLayout == null) {
        break missingId;
      }
      // The found title view is wrapped by its own binding, which checks that row's children.
      LegacyFormItemTitleBinding binding_legacyFormItemTitleLayout = LegacyFormItemTitleBinding.bind(legacyFormItemTitleLayout);

      return new LegacyFormItemTextClickableRowBinding((LinearLayout) rootView,
          legacyFormClickableRowTextView, legacyFormItemTextViewLinearLayout,
          binding_legacyFormItemTitleLayout);
    }
    // The message names the first id whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
