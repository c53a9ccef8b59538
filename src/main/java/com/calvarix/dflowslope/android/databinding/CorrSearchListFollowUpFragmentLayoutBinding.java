/*
 * Binds the follow-up list screen: a LinearLayout root holding a tab strip, a RecyclerView for the
 * list and a swipe-to-refresh container. inflate builds the view from
 * corr_search_list_follow_up_fragment_layout and passes it to bind. bind looks up the three
 * children by id and throws a NullPointerException naming the first one missing. The tabs and the
 * list are exposed as fields, and the refresh container must still exist for bind to succeed.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;
import com.google.android.material.tabs.TabLayout;

public final class CorrSearchListFollowUpFragmentLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout corrFollowUpTabLayout;

  @NonNull
  public final RecyclerView corrListFollowUpRecyclerView;

  private CorrSearchListFollowUpFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout corrFollowUpTabLayout,
      @NonNull RecyclerView corrListFollowUpRecyclerView,
      @NonNull SwipeRefreshLayout materialSwipeRefresh) {
    this.rootView = rootView;
    this.corrFollowUpTabLayout = corrFollowUpTabLayout;
    this.corrListFollowUpRecyclerView = corrListFollowUpRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach forced to false so that inflate returns the new root, not the parent. The
   * root is added to parent afterwards only when attachToParent is true, so parent must then be
   * non-null.
   */
  @NonNull
  public static CorrSearchListFollowUpFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.corr_search_list_follow_up_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CorrSearchListFollowUpFragmentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // As in the other bindings, id is set before each lookup so the code after the block can name
    // whichever child was missing.
    missingId: {
      id = R.id.corr_follow_up_tab_layout;
      TabLayout corrFollowUpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (corrFollowUpTabLayout == null) {
        break missingId;
      }

      id = R.id.corr_list_follow_up_recycler_view;
      RecyclerView corrListFollowUpRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (corrListFollowUpRecyclerView == null) {
        break missingId;
      }

      // The swipe-refresh container is checked like the other two children, so a layout without it
      // fails bind with the same missing-view exception.
      id = R.id.material_swipe_refresh;
      SwipeRefreshLayout materialSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (materialSwipeRefresh == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root view is not a LinearLayout.
      return new CorrSearchListFollowUpFragmentLayoutBinding((LinearLayout) rootView,
          corrFollowUpTabLayout, corrListFollowUpRecyclerView, materialSwipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
