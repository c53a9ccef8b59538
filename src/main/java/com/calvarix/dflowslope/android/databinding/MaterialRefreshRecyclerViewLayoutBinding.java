/*
 * Binds a SwipeRefreshLayout root around a RecyclerView. inflate builds the root detached,
 * attaches it to parent if asked and passes it to bind. bind needs one lookup, for the
 * RecyclerView; the swipe layout is the root itself, so it is cast rather than searched for.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialRefreshRecyclerViewLayoutBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView materialRecyclerView;

  private MaterialRefreshRecyclerViewLayoutBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView materialRecyclerView, @NonNull SwipeRefreshLayout materialSwipeRefresh) {
    this.rootView = rootView;
    this.materialRecyclerView = materialRecyclerView;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialRefreshRecyclerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.material_refresh_recycler_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialRefreshRecyclerViewLayoutBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.material_recycler_view;
      RecyclerView materialRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (materialRecyclerView == null) {
        break missingId;
      }

      // The swipe layout is the root, so the cast requires the inflated root to be a
      // SwipeRefreshLayout; the constructor receives it but only rootView is stored, and getRoot
      // returns it.
      SwipeRefreshLayout materialSwipeRefresh = (SwipeRefreshLayout) rootView;

      return new MaterialRefreshRecyclerViewLayoutBinding((SwipeRefreshLayout) rootView,
          materialRecyclerView, materialSwipeRefresh);
    }
    // Reached only when the RecyclerView lookup returns null, so the message names the
    // RecyclerView's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
