/*
 * Holds the views of the time-card list layout: a spinner row, a RecyclerView and a header row
 * under a LinearLayout root. inflate produces the tree, and bind looks up the three children by
 * id, wrapping the two included rows in their bindings and failing fast if any is absent.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class TimeCardMyTimeCardLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialFormItemSpinnerBinding myTimeCardDivisionSelector;

  @NonNull
  public final RecyclerView myTimeCardRecyclerView;

  @NonNull
  public final TimeCardColoredHeaderBinding timeCardListViewHeader;

  private TimeCardMyTimeCardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialFormItemSpinnerBinding myTimeCardDivisionSelector,
      @NonNull RecyclerView myTimeCardRecyclerView,
      @NonNull TimeCardColoredHeaderBinding timeCardListViewHeader) {
    this.rootView = rootView;
    this.myTimeCardDivisionSelector = myTimeCardDivisionSelector;
    this.myTimeCardRecyclerView = myTimeCardRecyclerView;
    this.timeCardListViewHeader = timeCardListViewHeader;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeCardMyTimeCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets this layout's root. A true attachToParent then adds
    // it to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.time_card_my_time_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeCardMyTimeCardLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and falls through to the throw, with id still
    // set to the lookup that failed. The spinner row is checked first, then the list, then the
    // header.
    missingId: {
      id = R.id.my_time_card_division_selector;
      View myTimeCardDivisionSelector = ViewBindings.findChildViewById(rootView, id);
      if (myTimeCardDivisionSelector == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_myTimeCardDivisionSelector = MaterialFormItemSpinnerBinding.bind(myTimeCardDivisionSelector);

      id = R.id.my_time_card_recycler_view;
      RecyclerView myTimeCardRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (myTimeCardRecyclerView == null) {
        break missingId;
      }

      id = R.id.time_card_list_view_header;
      View timeCardListViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (timeCardListViewHeader == null) {
        break missingId;
      }
      TimeCardColoredHeaderBinding binding_timeCardListViewHeader = TimeCardColoredHeaderBinding.bind(timeCardListViewHeader);

      // Casting rootView to LinearLayout throws ClassCastException if bind is handed a view whose
      // top element is another type.
      return new TimeCardMyTimeCardLayoutBinding((LinearLayout) rootView,
          binding_myTimeCardDivisionSelector, myTimeCardRecyclerView, binding_timeCardListViewHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
