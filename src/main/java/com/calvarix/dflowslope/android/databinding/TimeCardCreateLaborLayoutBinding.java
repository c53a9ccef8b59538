/*
 * Binds the labor creation screen, a NestedScrollView root around a single main LinearLayout.
 * inflate builds it from the layout resource and passes it to bind. bind returns the binding if
 * that layout is found and throws a NullPointerException naming it otherwise.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class TimeCardCreateLaborLayoutBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout createLaborMainLayout;

  private TimeCardCreateLaborLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout createLaborMainLayout) {
    this.rootView = rootView;
    this.createLaborMainLayout = createLaborMainLayout;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeCardCreateLaborLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without the view being attached; the view is added
    // only when attachToParent is true, so parent must be non-null then.
    View root = inflater.inflate(R.layout.time_card_create_labor_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeCardCreateLaborLayoutBinding bind(@NonNull View rootView) {
    // With one required child there is no running id or labeled block; the same id is used both
    // for the search and, on failure, for the message.
    LinearLayout createLaborMainLayout = ViewBindings.findChildViewById(rootView, R.id.create_labor_main_layout);
    if (createLaborMainLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.create_labor_main_layout);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new TimeCardCreateLaborLayoutBinding((NestedScrollView) rootView, createLaborMainLayout);
  }
}
