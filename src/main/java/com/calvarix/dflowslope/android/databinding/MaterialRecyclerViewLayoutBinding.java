/*
 * Binds a layout whose LinearLayout root holds a RecyclerView, giving callers typed access to
 * both. inflate creates the root from its layout resource, adds it to the parent only when asked,
 * and hands it to bind, which looks up the RecyclerView and throws with its resource name if it is
 * absent.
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

public final class MaterialRecyclerViewLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView materialRecyclerView;

  private MaterialRecyclerViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView materialRecyclerView) {
    this.rootView = rootView;
    this.materialRecyclerView = materialRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialRecyclerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.material_recycler_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialRecyclerViewLayoutBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.material_recycler_view;
      // This is the only required child; without it the holder is never built.
      RecyclerView materialRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (materialRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails with ClassCastException instead of the
      // missing-view error.
      return new MaterialRecyclerViewLayoutBinding((LinearLayout) rootView, materialRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
