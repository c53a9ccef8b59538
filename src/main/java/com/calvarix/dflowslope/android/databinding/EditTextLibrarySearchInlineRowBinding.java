/*
 * Gives typed access to an inline search row: a RelativeLayout root holding an EditText, an
 * ImageView search button and a LinearLayout content area. inflate builds the row detached,
 * optionally adds it to parent, then calls bind. bind looks the three children up in order and
 * throws a NullPointerException naming the first missing id.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class EditTextLibrarySearchInlineRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editTextRowEditText;

  @NonNull
  public final ImageView editTextSearchButton;

  @NonNull
  public final LinearLayout formItemRowContentLayout;

  private EditTextLibrarySearchInlineRowBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editTextRowEditText, @NonNull ImageView editTextSearchButton,
      @NonNull LinearLayout formItemRowContentLayout) {
    this.rootView = rootView;
    this.editTextRowEditText = editTextRowEditText;
    this.editTextSearchButton = editTextSearchButton;
    this.formItemRowContentLayout = formItemRowContentLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextLibrarySearchInlineRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater take layout params from parent when there is one, while
    // adding the view stays under attachToParent. With a null parent, attachToParent must be
    // false.
    View root = inflater.inflate(R.layout.edit_text_library_search_inline_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextLibrarySearchInlineRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The lookups run in a fixed order, so when several children are missing the message names the
    // earliest one, for example the edit text before the search button.
    missingId: {
      id = R.id.edit_text_row_edit_text;
      EditText editTextRowEditText = ViewBindings.findChildViewById(rootView, id);
      if (editTextRowEditText == null) {
        break missingId;
      }

      id = R.id.edit_text_search_button;
      ImageView editTextSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearchButton == null) {
        break missingId;
      }

      id = R.id.form_item_row_content_layout;
      LinearLayout formItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (formItemRowContentLayout == null) {
        break missingId;
      }

      // The cast requires the row's root to be a RelativeLayout.
      return new EditTextLibrarySearchInlineRowBinding((RelativeLayout) rootView,
          editTextRowEditText, editTextSearchButton, formItemRowContentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
