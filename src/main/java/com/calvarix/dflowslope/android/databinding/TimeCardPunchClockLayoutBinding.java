/*
 * Binds the punch-clock layout, whose LinearLayout root contains a spinner row, a centered
 * clickable row, a RecyclerView, an affirmative button row and a header row with extra buttons.
 * inflate creates the tree, and bind finds each of the five children by id. Four are included
 * layouts and are wrapped in their own binding types, while the RecyclerView is kept as a plain
 * view. Callers use the public final fields after bind succeeds; bind either returns a complete
 * holder or throws, naming the first id it could not find.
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

public final class TimeCardPunchClockLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialFormItemSpinnerBinding punchClockDivisionSelector;

  @NonNull
  public final MaterialFormItemClickableRowCenteredBinding punchClockJobPopup;

  @NonNull
  public final RecyclerView punchClockRecyclerView;

  /**
   * Stored as the included row's binding, so its inner views are reached through that binding's
   * fields rather than through this class.
   */
  @NonNull
  public final MaterialButtonAffirmativeFormItemRowBinding punchClockStartSelectedButton;

  @NonNull
  public final TimeCardColoredHeaderExtraButtonsBinding punchClockTitleHeader;

  private TimeCardPunchClockLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialFormItemSpinnerBinding punchClockDivisionSelector,
      @NonNull MaterialFormItemClickableRowCenteredBinding punchClockJobPopup,
      @NonNull RecyclerView punchClockRecyclerView,
      @NonNull MaterialButtonAffirmativeFormItemRowBinding punchClockStartSelectedButton,
      @NonNull TimeCardColoredHeaderExtraButtonsBinding punchClockTitleHeader) {
    this.rootView = rootView;
    this.punchClockDivisionSelector = punchClockDivisionSelector;
    this.punchClockJobPopup = punchClockJobPopup;
    this.punchClockRecyclerView = punchClockRecyclerView;
    this.punchClockStartSelectedButton = punchClockStartSelectedButton;
    this.punchClockTitleHeader = punchClockTitleHeader;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeCardPunchClockLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent provide layout parameters while returning this layout's root.
    // addView follows only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.time_card_punch_clock_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeCardPunchClockLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so the throw after this block can name the view that was
    // missing. Example: if punch_clock_recycler_view is absent, the division selector and job
    // popup are found and wrapped, id becomes the recycler view's id, and the message ends in
    // id/punch_clock_recycler_view.
    missingId: {
      id = R.id.punch_clock_division_selector;
      View punchClockDivisionSelector = ViewBindings.findChildViewById(rootView, id);
      if (punchClockDivisionSelector == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_punchClockDivisionSelector = MaterialFormItemSpinnerBinding.bind(punchClockDivisionSelector);

      id = R.id.punch_clock_job_popup;
      View punchClockJobPopup = ViewBindings.findChildViewById(rootView, id);
      if (punchClockJobPopup == null) {
        break missingId;
      }
      MaterialFormItemClickableRowCenteredBinding binding_punchClockJobPopup = MaterialFormItemClickableRowCenteredBinding.bind(punchClockJobPopup);

      id = R.id.punch_clock_recycler_view;
      RecyclerView punchClockRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (punchClockRecyclerView == null) {
        break missingId;
      }

      id = R.id.punch_clock_start_selected_button;
      View punchClockStartSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (punchClockStartSelectedButton == null) {
        break missingId;
      }
      MaterialButtonAffirmativeFormItemRowBinding binding_punchClockStartSelectedButton = MaterialButtonAffirmativeFormItemRowBinding.bind(punchClockStartSelectedButton);

      id = R.id.punch_clock_title_header;
      View punchClockTitleHeader = ViewBindings.findChildViewById(rootView, id);
      if (punchClockTitleHeader == null) {
        break missingId;
      }
      TimeCardColoredHeaderExtraButtonsBinding binding_punchClockTitleHeader = TimeCardColoredHeaderExtraButtonsBinding.bind(punchClockTitleHeader);

      // The root cast requires a LinearLayout at the top of the layout. The arguments follow the
      // constructor's parameter order, which differs from the lookup order only in where the
      // recycler view sits.
      return new TimeCardPunchClockLayoutBinding((LinearLayout) rootView,
          binding_punchClockDivisionSelector, binding_punchClockJobPopup, punchClockRecyclerView,
          binding_punchClockStartSelectedButton, binding_punchClockTitleHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
