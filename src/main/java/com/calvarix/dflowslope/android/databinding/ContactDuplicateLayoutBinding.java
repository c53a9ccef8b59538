/*
 * Binds the duplicate-contact layout, whose root is a scroll view, and keeps only the list of
 * possible duplicates as a public field. Callers use inflate or bind. bind checks that the message
 * row, the list and the warning row are all present, and it throws naming the first one that is
 * missing.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class ContactDuplicateLayoutBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView contactDuplicateRecycler;

  /**
   * The two text rows and the scroll view are passed in after being checked, but only the root and
   * the list are stored.
   */
  private ContactDuplicateLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView contactDuplicateMessageRow,
      @NonNull NestedScrollView contactDuplicateNestedScrollView,
      @NonNull RecyclerView contactDuplicateRecycler,
      @NonNull TextView contactDuplicateWarningRow) {
    this.rootView = rootView;
    this.contactDuplicateRecycler = contactDuplicateRecycler;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDuplicateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_duplicate_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDuplicateLayoutBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.contact_duplicate_message_row;
      TextView contactDuplicateMessageRow = ViewBindings.findChildViewById(rootView, id);
      if (contactDuplicateMessageRow == null) {
        break missingId;
      }

      // The scroll view is the root itself, cast rather than looked up, so a root of any other
      // type throws a ClassCastException before the list is checked.
      NestedScrollView contactDuplicateNestedScrollView = (NestedScrollView) rootView;

      id = R.id.contact_duplicate_recycler;
      RecyclerView contactDuplicateRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contactDuplicateRecycler == null) {
        break missingId;
      }

      id = R.id.contact_duplicate_warning_row;
      TextView contactDuplicateWarningRow = ViewBindings.findChildViewById(rootView, id);
      if (contactDuplicateWarningRow == null) {
        break missingId;
      }

      return new ContactDuplicateLayoutBinding((NestedScrollView) rootView,
          contactDuplicateMessageRow, contactDuplicateNestedScrollView, contactDuplicateRecycler,
          contactDuplicateWarningRow);
    }
    // The name in the message is for the last id tried, which is one of the three ids looked up
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
