/*
 * Gives typed access to the root LinearLayout, the create button and the RecyclerView of
 * add_button_list_layout. inflate inflates the layout and hands its root to bind. bind looks up
 * each required child by id and builds the binding only when both children are found; otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

/**
 * View binding for add_button_list_layout.xml
 */
public final class AddButtonListLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createBtn;

  @NonNull
  public final RecyclerView listRecyclerView;

  private AddButtonListLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button createBtn,
      @NonNull RecyclerView listRecyclerView) {
    this.rootView = rootView;
    this.createBtn = createBtn;
    this.listRecyclerView = listRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddButtonListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than the parent, which
    // is the view bind needs. The parent still supplies layout params, and attaching happens
    // separately through addView.
    View root = inflater.inflate(R.layout.add_button_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddButtonListLayoutBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing
    int id;
    // The labelled block lets a failed lookup break out with id still holding that view's id,
    // which skips the return.
    missingId: {
      id = R.id.create_btn;
      Button createBtn = ViewBindings.findChildViewById(rootView, id);
      if (createBtn == null) {
        break missingId;
      }

      id = R.id.list_recycler_view;
      RecyclerView listRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerView == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root; any other view type fails this cast.
      return new AddButtonListLayoutBinding((LinearLayout) rootView, createBtn, listRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
