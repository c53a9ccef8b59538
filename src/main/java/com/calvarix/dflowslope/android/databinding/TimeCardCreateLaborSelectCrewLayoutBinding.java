/*
 * Gives typed access to the views of the crew-selection layout. inflate builds the view tree from
 * the layout resource and passes its root to bind, which looks up each required child by id and
 * stores it in a final field. Three of the four children are included rows, so bind wraps each one
 * in that row's own binding, and callers reach the inner views through it. The RecyclerView is
 * kept as a plain view. getRoot hands back the LinearLayout that all the other fields live under.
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

public final class TimeCardCreateLaborSelectCrewLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialFormItemIconRowBinding createLaborAddWorkerRow;

  @NonNull
  public final RecyclerView createLaborCrewMembersRecyclerView;

  @NonNull
  public final HeaderMatFormItemBinding createLaborSelectCrewHeader;

  @NonNull
  public final MaterialButtonConstructiveFormItemRowBinding selectCrewSelectAllButton;

  private TimeCardCreateLaborSelectCrewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialFormItemIconRowBinding createLaborAddWorkerRow,
      @NonNull RecyclerView createLaborCrewMembersRecyclerView,
      @NonNull HeaderMatFormItemBinding createLaborSelectCrewHeader,
      @NonNull MaterialButtonConstructiveFormItemRowBinding selectCrewSelectAllButton) {
    this.rootView = rootView;
    this.createLaborAddWorkerRow = createLaborAddWorkerRow;
    this.createLaborCrewMembersRecyclerView = createLaborCrewMembersRecyclerView;
    this.createLaborSelectCrewHeader = createLaborSelectCrewHeader;
    this.selectCrewSelectAllButton = selectCrewSelectAllButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeCardCreateLaborSelectCrewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters while still
    // returning this layout's own root. Attaching, when asked for, happens on the next line, so
    // bind never receives the parent itself.
    View root = inflater.inflate(R.layout.time_card_create_labor_select_crew_layout, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeCardCreateLaborSelectCrewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id before searching, so breaking out of this labeled block leaves id
    // holding the first missing view in this order. For example, if the header is absent, the
    // first two lookups pass and the exception names create_labor_select_crew_header.
    missingId: {
      id = R.id.create_labor_add_worker_row;
      View createLaborAddWorkerRow = ViewBindings.findChildViewById(rootView, id);
      if (createLaborAddWorkerRow == null) {
        break missingId;
      }
      MaterialFormItemIconRowBinding binding_createLaborAddWorkerRow = MaterialFormItemIconRowBinding.bind(createLaborAddWorkerRow);

      id = R.id.create_labor_crew_members_recycler_view;
      // The generic lookup result is assigned straight to RecyclerView, so a view of another type
      // under this id fails with ClassCastException instead of breaking out.
      RecyclerView createLaborCrewMembersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (createLaborCrewMembersRecyclerView == null) {
        break missingId;
      }

      id = R.id.create_labor_select_crew_header;
      View createLaborSelectCrewHeader = ViewBindings.findChildViewById(rootView, id);
      if (createLaborSelectCrewHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_createLaborSelectCrewHeader = HeaderMatFormItemBinding.bind(createLaborSelectCrewHeader);

      id = R.id.select_crew_select_all_button;
      View selectCrewSelectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectCrewSelectAllButton == null) {
        break missingId;
      }
      MaterialButtonConstructiveFormItemRowBinding binding_selectCrewSelectAllButton = MaterialButtonConstructiveFormItemRowBinding.bind(selectCrewSelectAllButton);

      // The cast requires the layout's top element to be a LinearLayout.
      return new TimeCardCreateLaborSelectCrewLayoutBinding((LinearLayout) rootView,
          binding_createLaborAddWorkerRow, createLaborCrewMembersRecyclerView,
          binding_createLaborSelectCrewHeader, binding_selectCrewSelectAllButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
