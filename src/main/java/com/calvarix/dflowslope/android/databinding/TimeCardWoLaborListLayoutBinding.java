/*
 * Binds time_card_wo_labor_list_layout, a LinearLayout root with a RecyclerView and an included
 * header row. inflate builds the tree, and bind looks up both children by id, wrapping the header
 * in TimeCardColoredHeaderBinding and throwing if either one is missing.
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

public final class TimeCardWoLaborListLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView woLaborListRecyclerView;

  @NonNull
  public final TimeCardColoredHeaderBinding woLaborListTitleHeader;

  private TimeCardWoLaborListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView woLaborListRecyclerView,
      @NonNull TimeCardColoredHeaderBinding woLaborListTitleHeader) {
    this.rootView = rootView;
    this.woLaborListRecyclerView = woLaborListRecyclerView;
    this.woLaborListTitleHeader = woLaborListTitleHeader;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeCardWoLaborListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives this layout's own root. When attachToParent is true the
    // view is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.time_card_wo_labor_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeCardWoLaborListLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The RecyclerView is checked before the header, so if both are missing the exception names
    // wo_labor_list_recycler_view. id carries the failed lookup to the throw below.
    missingId: {
      id = R.id.wo_labor_list_recycler_view;
      RecyclerView woLaborListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (woLaborListRecyclerView == null) {
        break missingId;
      }

      id = R.id.wo_labor_list_title_header;
      View woLaborListTitleHeader = ViewBindings.findChildViewById(rootView, id);
      if (woLaborListTitleHeader == null) {
        break missingId;
      }
      TimeCardColoredHeaderBinding binding_woLaborListTitleHeader = TimeCardColoredHeaderBinding.bind(woLaborListTitleHeader);

      return new TimeCardWoLaborListLayoutBinding((LinearLayout) rootView, woLaborListRecyclerView,
          binding_woLaborListTitleHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
