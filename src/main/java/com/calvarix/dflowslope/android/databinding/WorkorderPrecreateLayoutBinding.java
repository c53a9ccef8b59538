/*
 * Binds the views of the work-order pre-create layout to typed fields so callers can reach them
 * without repeated lookups. Callers get an instance from inflate, or from bind when a view already
 * exists. bind finds each required child by ID, wraps two included sub-layouts in their own
 * bindings, and fails fast with the resource name of the first child it cannot find.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

/**
 * Holds the layout's root and its named children. Every field is final and is set once, by the
 * private constructor.
 */
public final class WorkorderPrecreateLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dropSelectButtonLayout;

  @NonNull
  public final TextView optionSelectText;

  @NonNull
  public final TitleSubtitleForBindableFormItemBinding titleTextLayout;

  @NonNull
  public final MaterialFormItemClickableRowBinding workorderPrecreateFormBuilding;

  private WorkorderPrecreateLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView carrotSymbol, @NonNull LinearLayout dropSelectButtonLayout,
      @NonNull TextView optionSelectText,
      @NonNull TitleSubtitleForBindableFormItemBinding titleTextLayout,
      @NonNull MaterialFormItemClickableRowBinding workorderPrecreateFormBuilding) {
    this.rootView = rootView;
    this.dropSelectButtonLayout = dropSelectButtonLayout;
    this.optionSelectText = optionSelectText;
    this.titleTextLayout = titleTextLayout;
    this.workorderPrecreateFormBuilding = workorderPrecreateFormBuilding;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkorderPrecreateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching is
    // done separately just below, so bind always receives the detached root.
    View root = inflater.inflate(R.layout.workorder_precreate_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkorderPrecreateLayoutBinding bind(@NonNull View rootView) {
    // Records the ID currently being looked up, so that after a break it names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.carrot_symbol;
      // This child is not kept as a field, but it must still be present or bind throws.
      TextView carrotSymbol = ViewBindings.findChildViewById(rootView, id);
      if (carrotSymbol == null) {
        break missingId;
      }

      id = R.id.drop_select_button_layout;
      LinearLayout dropSelectButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (dropSelectButtonLayout == null) {
        break missingId;
      }

      id = R.id.option_select_text;
      TextView optionSelectText = ViewBindings.findChildViewById(rootView, id);
      if (optionSelectText == null) {
        break missingId;
      }

      id = R.id.title_text_layout;
      View titleTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleTextLayout == null) {
        break missingId;
      }
      // An included layout is found as a plain View and then handed to its own binding class.
      TitleSubtitleForBindableFormItemBinding binding_titleTextLayout = TitleSubtitleForBindableFormItemBinding.bind(titleTextLayout);

      id = R.id.workorder_precreate_form_building;
      View workorderPrecreateFormBuilding = ViewBindings.findChildViewById(rootView, id);
      if (workorderPrecreateFormBuilding == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_workorderPrecreateFormBuilding = MaterialFormItemClickableRowBinding.bind(workorderPrecreateFormBuilding);

      // The root must itself be a LinearLayout, otherwise this cast throws ClassCastException.
      return new WorkorderPrecreateLayoutBinding((LinearLayout) rootView, carrotSymbol,
          dropSelectButtonLayout, optionSelectText, binding_titleTextLayout,
          binding_workorderPrecreateFormBuilding);
    }
    // Reached only by a break from the block above, which turns a missing child into an exception
    // naming its resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
