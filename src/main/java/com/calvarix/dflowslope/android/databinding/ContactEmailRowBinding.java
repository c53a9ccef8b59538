/*
 * Binds one email row, whose root is a horizontal-or-vertical LinearLayout, and exposes its edit
 * text. inflate inflates the row and, if asked, adds it to the parent, then bind checks that the
 * single required child is present.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class ContactEmailRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText contactEmailRowEditText;

  /**
   * The content layout argument is the root itself, and only the root and the edit text are kept.
   */
  private ContactEmailRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contactEmailRowContentLayout,
      @NonNull EditText contactEmailRowEditText) {
    this.rootView = rootView;
    this.contactEmailRowEditText = contactEmailRowEditText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactEmailRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_email_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactEmailRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root serves as the content layout, so a root that is not a LinearLayout fails here
      // with a ClassCastException.
      LinearLayout contactEmailRowContentLayout = (LinearLayout) rootView;

      id = R.id.contact_email_row_edit_text;
      EditText contactEmailRowEditText = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailRowEditText == null) {
        break missingId;
      }

      return new ContactEmailRowBinding((LinearLayout) rootView, contactEmailRowContentLayout,
          contactEmailRowEditText);
    }
    // The edit text's id is the only one ever stored in id, so this message always names
    // contact_email_row_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
