/*
 * Binds the relationship creation layout, a LinearLayout root holding a clickable form row and two
 * spinners, so callers get typed fields instead of repeated id lookups. inflate builds the view
 * tree from the layout resource and hands it to bind. bind resolves each required child in turn
 * and either returns the binding or throws a NullPointerException naming the first child not
 * found.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class RelationshipCreateLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialFormItemClickableRowBinding relationshipSelect;

  @NonNull
  public final Spinner rootSpinner;

  @NonNull
  public final Spinner typeSpinner;

  private RelationshipCreateLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialFormItemClickableRowBinding relationshipSelect,
      @NonNull Spinner rootSpinner, @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.relationshipSelect = relationshipSelect;
    this.rootSpinner = rootSpinner;
    this.typeSpinner = typeSpinner;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelationshipCreateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the parent supply layout parameters without
    // adding the view. The view is added explicitly below only when attachToParent is true, and in
    // that case parent must not be null.
    View root = inflater.inflate(R.layout.relationship_create_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelationshipCreateLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.relationship_select;
      View relationshipSelect = ViewBindings.findChildViewById(rootView, id);
      if (relationshipSelect == null) {
        break missingId;
      }
      // The row is wrapped in its own binding class as soon as it is found, before the spinners
      // are looked up, so callers reach the row's children through relationshipSelect.
      MaterialFormItemClickableRowBinding binding__relationshipSelect = MaterialFormItemClickableRowBinding.bind(relationshipSelect);

      id = R.id.root_spinner;
      Spinner rootSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rootSpinner == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      return new RelationshipCreateLayoutBinding((LinearLayout) rootView,
          binding__relationshipSelect, rootSpinner, typeSpinner);
    }
    // id still holds the lookup that failed; for example, if root_spinner is absent, the message
    // carries that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
