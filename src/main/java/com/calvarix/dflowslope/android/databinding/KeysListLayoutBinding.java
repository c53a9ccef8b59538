/*
 * Binds a layout whose root is a LinearLayout and exposes the RecyclerView with id
 * keys_list_recycler_view. inflate parses keys_list_layout, optionally adds it to a parent and
 * passes the root to bind. If the RecyclerView is missing, bind throws a NullPointerException
 * naming the id.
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

public final class KeysListLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView keysListRecyclerView;

  private KeysListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView keysListRecyclerView) {
    this.rootView = rootView;
    this.keysListRecyclerView = keysListRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeysListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root for bind. When attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.keys_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeysListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.keys_list_recycler_view;
      RecyclerView keysListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (keysListRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new KeysListLayoutBinding((LinearLayout) rootView, keysListRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
