/*
 * Ties the spinner form row to typed references: the AppCompatSpinner, its content layout and the
 * nested title block. inflate creates the row from its layout and forwards the root to bind, which
 * looks up each child by id in order. A missing child stops the lookups and raises
 * NullPointerException with that child's resource name; otherwise the root must be a
 * RelativeLayout for the holder to be built.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialFormItemSpinnerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatSpinner materialFormItemSpinnerRowSpinner;

  @NonNull
  public final LinearLayout spinnerFormItemRowContentLayout;

  @NonNull
  public final TitleSubtitleForBindableFormItemBinding titleLayout;

  private MaterialFormItemSpinnerBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatSpinner materialFormItemSpinnerRowSpinner,
      @NonNull LinearLayout spinnerFormItemRowContentLayout,
      @NonNull TitleSubtitleForBindableFormItemBinding titleLayout) {
    this.rootView = rootView;
    this.materialFormItemSpinnerRowSpinner = materialFormItemSpinnerRowSpinner;
    this.spinnerFormItemRowContentLayout = spinnerFormItemRowContentLayout;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFormItemSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached; passing parent still lets the inflater use its layout
    // parameters for the row root.
    View root = inflater.inflate(R.layout.material_form_item_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialFormItemSpinnerBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.material_form_item_spinner_row_spinner;
      // findChildViewById searches the whole subtree below rootView, so the spinner may sit at any
      // depth, not only as a direct child.
      AppCompatSpinner materialFormItemSpinnerRowSpinner = ViewBindings.findChildViewById(rootView, id);
      if (materialFormItemSpinnerRowSpinner == null) {
        break missingId;
      }

      id = R.id.spinner_form_item_row_content_layout;
      LinearLayout spinnerFormItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFormItemRowContentLayout == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The title child is handed to its own binding's bind, so titleLayout exposes that block's
      // views instead of a bare View.
      TitleSubtitleForBindableFormItemBinding binding_titleLayout = TitleSubtitleForBindableFormItemBinding.bind(titleLayout);

      return new MaterialFormItemSpinnerBinding((RelativeLayout) rootView,
          materialFormItemSpinnerRowSpinner, spinnerFormItemRowContentLayout, binding_titleLayout);
    }
    // id holds whichever lookup broke out of the block, for instance the content layout's id when
    // only that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
