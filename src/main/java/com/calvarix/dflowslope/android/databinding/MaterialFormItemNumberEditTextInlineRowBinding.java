/*
 * Wraps the numeric inline text-entry row so callers can read its content layout, number edit text
 * and clear button without their own lookups. inflate builds the row's views from its layout
 * resource, optionally adds them to a parent, and hands the root to bind; bind resolves the three
 * children in order. The holder is built only after every lookup succeeds, so its public fields
 * are never null.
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

public final class MaterialFormItemNumberEditTextInlineRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout formItemRowContentLayout;

  @NonNull
  public final EditText matNumberEditTextRowEditText;

  @NonNull
  public final ImageView numberEditTextFormItemRowClearButton;

  private MaterialFormItemNumberEditTextInlineRowBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout formItemRowContentLayout,
      @NonNull EditText matNumberEditTextRowEditText,
      @NonNull ImageView numberEditTextFormItemRowClearButton) {
    this.rootView = rootView;
    this.formItemRowContentLayout = formItemRowContentLayout;
    this.matNumberEditTextRowEditText = matNumberEditTextRowEditText;
    this.numberEditTextFormItemRowClearButton = numberEditTextFormItemRowClearButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFormItemNumberEditTextInlineRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed false so the inflater returns the row root itself; with true it would
    // return the parent, and bind would receive the parent instead of the row.
    View root = inflater.inflate(R.layout.material_form_item_number_edit_text_inline_row, parent, false);
    // Adding after inflation gives the same attached result while keeping root as the row; a null
    // parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialFormItemNumberEditTextInlineRowBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.form_item_row_content_layout;
      LinearLayout formItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (formItemRowContentLayout == null) {
        break missingId;
      }

      id = R.id.mat_number_edit_text_row_edit_text;
      EditText matNumberEditTextRowEditText = ViewBindings.findChildViewById(rootView, id);
      if (matNumberEditTextRowEditText == null) {
        break missingId;
      }

      id = R.id.number_edit_text_form_item_row_clear_button;
      ImageView numberEditTextFormItemRowClearButton = ViewBindings.findChildViewById(rootView, id);
      if (numberEditTextFormItemRowClearButton == null) {
        break missingId;
      }

      return new MaterialFormItemNumberEditTextInlineRowBinding((RelativeLayout) rootView,
          formItemRowContentLayout, matNumberEditTextRowEditText, numberEditTextFormItemRowClearButton);
    }
    // With all three children present this line is never reached; for example, a layout lacking
    // the clear button falls through with id set to that button's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
