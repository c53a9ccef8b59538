/*
 * Wraps one inflated clickable form row so callers reach its content layout, text view and nested
 * title block through typed fields instead of repeated lookups. Callers either inflate the row
 * layout through inflate, which hands the new view to bind, or pass an existing root to bind
 * directly. bind resolves each child id in turn and builds the holder only when all three are
 * found; otherwise it throws with the resource name of the first missing id.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialFormItemClickableRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout formItemRowContentLayout;

  @NonNull
  public final TextView matClickableRowTextView;

  @NonNull
  public final TitleSubtitleForBindableFormItemBinding titleLayout;

  private MaterialFormItemClickableRowBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout formItemRowContentLayout, @NonNull TextView matClickableRowTextView,
      @NonNull TitleSubtitleForBindableFormItemBinding titleLayout) {
    this.rootView = rootView;
    this.formItemRowContentLayout = formItemRowContentLayout;
    this.matClickableRowTextView = matClickableRowTextView;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFormItemClickableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached, yet passing parent still lets the inflater apply its layout
    // parameters; attaching happens separately through addView, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.material_form_item_clickable_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialFormItemClickableRowBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.form_item_row_content_layout;
      LinearLayout formItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (formItemRowContentLayout == null) {
        break missingId;
      }

      id = R.id.mat_clickable_row_text_view;
      TextView matClickableRowTextView = ViewBindings.findChildViewById(rootView, id);
      if (matClickableRowTextView == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The title child is a nested layout, so it is wrapped in its own binding by handing it to
      // that class's bind.
      TitleSubtitleForBindableFormItemBinding binding_titleLayout = TitleSubtitleForBindableFormItemBinding.bind(titleLayout);

      // The cast requires the root itself to be a RelativeLayout; any other root fails here with
      // ClassCastException rather than the missing-view error.
      return new MaterialFormItemClickableRowBinding((RelativeLayout) rootView,
          formItemRowContentLayout, matClickableRowTextView, binding_titleLayout);
    }
    // Reached only through a break, so id still holds the first lookup that came back null; for
    // example, if the text view is absent, id is the text view's id and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
