/*
 * Binds time_card_my_crew_layout, a LinearLayout root holding an icon row, an included header row,
 * a spinner row and a RecyclerView. inflate creates the tree, and bind resolves the four children
 * by id, wrapping the three included rows in their own bindings. The resulting object is
 * read-only: its fields are final and set once in the private constructor, which only bind calls.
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

public final class TimeCardMyCrewLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialFormItemIconRowBinding addWorkerRow;

  @NonNull
  public final TimeCardColoredHeaderBinding crewNameHeader;

  @NonNull
  public final MaterialFormItemSpinnerBinding myCrewDivisionSelector;

  @NonNull
  public final RecyclerView myCrewManagementRecyclerView;

  private TimeCardMyCrewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialFormItemIconRowBinding addWorkerRow,
      @NonNull TimeCardColoredHeaderBinding crewNameHeader,
      @NonNull MaterialFormItemSpinnerBinding myCrewDivisionSelector,
      @NonNull RecyclerView myCrewManagementRecyclerView) {
    this.rootView = rootView;
    this.addWorkerRow = addWorkerRow;
    this.crewNameHeader = crewNameHeader;
    this.myCrewDivisionSelector = myCrewDivisionSelector;
    this.myCrewManagementRecyclerView = myCrewManagementRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeCardMyCrewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root. parent, if given,
    // only supplies layout parameters unless attachToParent asks for addView below, in which case
    // parent must not be null.
    View root = inflater.inflate(R.layout.time_card_my_crew_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeCardMyCrewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so when any lookup fails the break lands on the throw
    // with the right id. add_worker_row is checked first and is reported first if several views
    // are missing.
    missingId: {
      id = R.id.add_worker_row;
      View addWorkerRow = ViewBindings.findChildViewById(rootView, id);
      if (addWorkerRow == null) {
        break missingId;
      }
      MaterialFormItemIconRowBinding binding_addWorkerRow = MaterialFormItemIconRowBinding.bind(addWorkerRow);

      id = R.id.crew_name_header;
      View crewNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (crewNameHeader == null) {
        break missingId;
      }
      TimeCardColoredHeaderBinding binding_crewNameHeader = TimeCardColoredHeaderBinding.bind(crewNameHeader);

      id = R.id.my_crew_division_selector;
      View myCrewDivisionSelector = ViewBindings.findChildViewById(rootView, id);
      if (myCrewDivisionSelector == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_myCrewDivisionSelector = MaterialFormItemSpinnerBinding.bind(myCrewDivisionSelector);

      id = R.id.my_crew_management_recycler_view;
      // Unlike the other three children, this one is stored as a plain RecyclerView, with no
      // adapter set here.
      RecyclerView myCrewManagementRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (myCrewManagementRecyclerView == null) {
        break missingId;
      }

      return new TimeCardMyCrewLayoutBinding((LinearLayout) rootView, binding_addWorkerRow,
          binding_crewNameHeader, binding_myCrewDivisionSelector, myCrewManagementRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
