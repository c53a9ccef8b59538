/*
 * Collects the inline text-entry row's clear button, edit text and nested title and subtitle block
 * from one RelativeLayout root. bind looks up four children in a fixed order, stops at the first
 * one missing and throws with that id's resource name, and otherwise returns a holder of final
 * fields. There is no inflate here, so a caller must already have the row's view tree.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialFormItemEditTextInlineRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView editTextFormItemRowClearButton;

  @NonNull
  public final EditText matEditTextRowEditText;

  @NonNull
  public final TitleSubtitleForBindableFormItemBinding titleSubtitleLayout;

  private MaterialFormItemEditTextInlineRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView editTextFormItemRowClearButton,
      @NonNull LinearLayout formItemRowContentLayout, @NonNull EditText matEditTextRowEditText,
      @NonNull TitleSubtitleForBindableFormItemBinding titleSubtitleLayout) {
    this.rootView = rootView;
    this.editTextFormItemRowClearButton = editTextFormItemRowClearButton;
    this.matEditTextRowEditText = matEditTextRowEditText;
    this.titleSubtitleLayout = titleSubtitleLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFormItemEditTextInlineRowBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.edit_text_form_item_row_clear_button;
      ImageView editTextFormItemRowClearButton = ViewBindings.findChildViewById(rootView, id);
      if (editTextFormItemRowClearButton == null) {
        break missingId;
      }

      // The content layout is looked up only to confirm it exists; the constructor receives it but
      // keeps no field for it, so callers cannot reach it through this holder.
      id = R.id.form_item_row_content_layout;
      LinearLayout formItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (formItemRowContentLayout == null) {
        break missingId;
      }

      id = R.id.mat_edit_text_row_edit_text;
      EditText matEditTextRowEditText = ViewBindings.findChildViewById(rootView, id);
      if (matEditTextRowEditText == null) {
        break missingId;
      }

      id = R.id.title_subtitle_layout;
      View titleSubtitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleSubtitleLayout == null) {
        break missingId;
      }
      // The nested title block gets its own binding from that class's bind, and callers reach its
      // views through titleSubtitleLayout.
      TitleSubtitleForBindableFormItemBinding binding_titleSubtitleLayout = TitleSubtitleForBindableFormItemBinding.bind(titleSubtitleLayout);

      return new MaterialFormItemEditTextInlineRowBinding((RelativeLayout) rootView,
          editTextFormItemRowClearButton, formItemRowContentLayout, matEditTextRowEditText,
          binding_titleSubtitleLayout);
    }
    // Since lookups run in declaration order, a layout missing both the edit text and the title
    // block reports the edit text's id, the earlier of the two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
