/*
 * Binds a form row whose root is a LinearLayout and exposes an included title row binding and an
 * AppCompatSpinner. bind casts the root first, then finds and binds the title row, then finds the
 * spinner. A missing child stops the lookup, and bind throws a NullPointerException naming its id.
 * Only bind is offered, so the caller supplies an already inflated view.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class LegacyFormItemSpinnerBinding {
  @NonNull
  public final LegacyFormItemTitleBinding legacyFormItemTitleLayout;

  @NonNull
  public final AppCompatSpinner legacyFormSpinner;

  private LegacyFormItemSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout legacyFormItemSpinnerLinearLayout,
      @NonNull LegacyFormItemTitleBinding legacyFormItemTitleLayout,
      @NonNull AppCompatSpinner legacyFormSpinner) {
    this.legacyFormItemTitleLayout = legacyFormItemTitleLayout;
    this.legacyFormSpinner = legacyFormSpinner;
  }

  @NonNull
  public static LegacyFormItemSpinnerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any id is checked.
      LinearLayout legacyFormItemSpinnerLinearLayout = (LinearLayout) rootView;
      id = R.id.legacy_form_item_title_layout;
      View legacyFormItemTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (legacyFormItemTitleLayout == null) {
        break missingId;
      }
      // The title row is bound before the spinner is looked up. Its binding is therefore built
      // even when the later spinner lookup fails.
      LegacyFormItemTitleBinding binding_legacyFormItemTitleLayout = LegacyFormItemTitleBinding.bind(legacyFormItemTitleLayout);

      id = R.id.legacy_form_spinner;
      AppCompatSpinner legacyFormSpinner = ViewBindings.findChildViewById(rootView, id);
      if (legacyFormSpinner == null) {
        break missingId;
      }

      return new LegacyFormItemSpinnerBinding((LinearLayout) rootView,
          legacyFormItemSpinnerLinearLayout, binding_legacyFormItemTitleLayout, legacyFormSpinner);
    }
    // id holds whichever of the two lookups failed, the title row or the spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
