/*
 * Gives typed access to the field report edit screen: a NestedScrollView root with project-name
 * and creator text views, a question RecyclerView, and an included inline edit row wrapped in
 * MaterialFormItemEditTextInlineRowBinding. inflate builds the tree detached, optionally attaches
 * it, then calls bind. bind checks all four children in order and throws a NullPointerException
 * naming the first missing id.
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

public final class FieldReportEditLayoutBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView fieldReportEditPrjName;

  @NonNull
  public final RecyclerView fieldReportEditQuestionRecyclerView;

  @NonNull
  public final TextView fieldReportEditWhoCreated;

  /**
   * Shares its id name with the detail screen's fieldReportName, but holds an editable inline row
   * binding rather than a title/content row.
   */
  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding fieldReportName;

  private FieldReportEditLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView fieldReportEditPrjName,
      @NonNull RecyclerView fieldReportEditQuestionRecyclerView,
      @NonNull TextView fieldReportEditWhoCreated,
      @NonNull MaterialFormItemEditTextInlineRowBinding fieldReportName) {
    this.rootView = rootView;
    this.fieldReportEditPrjName = fieldReportEditPrjName;
    this.fieldReportEditQuestionRecyclerView = fieldReportEditQuestionRecyclerView;
    this.fieldReportEditWhoCreated = fieldReportEditWhoCreated;
    this.fieldReportName = fieldReportName;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldReportEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false takes layout params from parent without attaching; the root is added
    // only when attachToParent is true, so parent may be null only when that flag is false.
    View root = inflater.inflate(R.layout.field_report_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldReportEditLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.field_report_edit_prj_name;
      TextView fieldReportEditPrjName = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportEditPrjName == null) {
        break missingId;
      }

      id = R.id.field_report_edit_question_recycler_view;
      RecyclerView fieldReportEditQuestionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportEditQuestionRecyclerView == null) {
        break missingId;
      }

      id = R.id.field_report_edit_who_created;
      TextView fieldReportEditWhoCreated = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportEditWhoCreated == null) {
        break missingId;
      }

      id = R.id.field_report_name;
      // The included row is found as a plain View and handed to its own bind. Any exception from
      // that nested bind propagates directly to the caller.
      View fieldReportName = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportName == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_fieldReportName = MaterialFormItemEditTextInlineRowBinding.bind(fieldReportName);

      // The cast requires the layout's root to be a NestedScrollView.
      return new FieldReportEditLayoutBinding((NestedScrollView) rootView, fieldReportEditPrjName,
          fieldReportEditQuestionRecyclerView, fieldReportEditWhoCreated,
          binding_fieldReportName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
