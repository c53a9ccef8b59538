/*
 * Binds the vertically aligned clickable row, whose title label, subtitle label, title layout and
 * content layout sit inside one RelativeLayout with a clickable text view and a required marker.
 * bind checks six child ids in a fixed order and throws with the resource name of the first one
 * not found. The root itself serves as the row layout, so
 * materialFormItemVerticalClickableRowLayout and getRoot return the same object. Only the title
 * label, clickable text view, required marker and row layout are kept in public fields; the
 * subtitle label and both inner layouts are verified but not stored.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialFormItemVerticalAlignedClickableRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView formItemTitleLabel;

  @NonNull
  public final TextView matClickableRowTextView;

  @NonNull
  public final RelativeLayout materialFormItemVerticalClickableRowLayout;

  @NonNull
  public final TextView required;

  private MaterialFormItemVerticalAlignedClickableRowBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout formItemRowContentLayout,
      @NonNull TextView formItemSubtitleLabel, @NonNull TextView formItemTitleLabel,
      @NonNull LinearLayout formTitleLayout, @NonNull TextView matClickableRowTextView,
      @NonNull RelativeLayout materialFormItemVerticalClickableRowLayout,
      @NonNull TextView required) {
    this.rootView = rootView;
    this.formItemTitleLabel = formItemTitleLabel;
    this.matClickableRowTextView = matClickableRowTextView;
    this.materialFormItemVerticalClickableRowLayout = materialFormItemVerticalClickableRowLayout;
    this.required = required;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFormItemVerticalAlignedClickableRowBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.form_item_row_content_layout;
      LinearLayout formItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (formItemRowContentLayout == null) {
        break missingId;
      }

      id = R.id.form_item_subtitle_label;
      TextView formItemSubtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (formItemSubtitleLabel == null) {
        break missingId;
      }

      id = R.id.form_item_title_label;
      TextView formItemTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (formItemTitleLabel == null) {
        break missingId;
      }

      id = R.id.form_title_layout;
      LinearLayout formTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (formTitleLayout == null) {
        break missingId;
      }

      id = R.id.mat_clickable_row_text_view;
      TextView matClickableRowTextView = ViewBindings.findChildViewById(rootView, id);
      if (matClickableRowTextView == null) {
        break missingId;
      }

      // No lookup is done for the row layout: findChildViewById only searches below the root, so
      // the root is cast and reused, which needs it to be a RelativeLayout.
      RelativeLayout materialFormItemVerticalClickableRowLayout = (RelativeLayout) rootView;

      // required is checked last, so a layout missing it reports this id only after all five
      // earlier children were found.
      id = R.id.required;
      TextView required = ViewBindings.findChildViewById(rootView, id);
      if (required == null) {
        break missingId;
      }

      return new MaterialFormItemVerticalAlignedClickableRowBinding((RelativeLayout) rootView,
          formItemRowContentLayout, formItemSubtitleLabel, formItemTitleLabel, formTitleLayout,
          matClickableRowTextView, materialFormItemVerticalClickableRowLayout, required);
    }
    // For example, if form_item_subtitle_label is absent, the break happens with id set to it, and
    // the message names that resource before the title label or later ids are even looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
