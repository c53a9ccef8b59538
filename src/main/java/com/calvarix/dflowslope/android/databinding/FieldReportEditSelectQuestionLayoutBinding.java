/*
 * Wraps an inflated layout whose root is a NestedScrollView and gives direct access to its
 * question RecyclerView, its question TextView and an included icon row. Both entry points go
 * through bind, which looks up each required child by id in a fixed order. If a child is missing,
 * bind stops at the first one not found and throws a NullPointerException that names it. inflate
 * only adds parsing the layout and, when asked, attaching it to a parent.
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

/**
 * Fields are set once in the constructor and are never null after a successful bind.
 */
public final class FieldReportEditSelectQuestionLayoutBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView fieldReportEditSelectQuestionRecyclerView;

  @NonNull
  public final TextView fieldReportSelectQuestion;

  @NonNull
  public final MaterialFormItemIconRowBinding selectAddOption;

  private FieldReportEditSelectQuestionLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView fieldReportEditSelectQuestionRecyclerView,
      @NonNull TextView fieldReportSelectQuestion,
      @NonNull MaterialFormItemIconRowBinding selectAddOption) {
    this.rootView = rootView;
    this.fieldReportEditSelectQuestionRecyclerView = fieldReportEditSelectQuestionRecyclerView;
    this.fieldReportSelectQuestion = fieldReportSelectQuestion;
    this.selectAddOption = selectAddOption;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldReportEditSelectQuestionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so that the call returns the layout's own
    // root rather than the parent, which is what bind needs to cast and search.
    View root = inflater.inflate(R.layout.field_report_edit_select_question_layout, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldReportEditSelectQuestionLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this labelled block leaves id
    // set to the first missing view. For example, if the TextView is absent, id is
    // R.id.field_report_select_question when the error is built.
    missingId: {
      id = R.id.field_report_edit_select_question_recycler_view;
      RecyclerView fieldReportEditSelectQuestionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportEditSelectQuestionRecyclerView == null) {
        break missingId;
      }
      id = R.id.field_report_select_question;
      TextView fieldReportSelectQuestion = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportSelectQuestion == null) {
        break missingId;
      }
      id = R.id.select_add_option;
      View selectAddOption = ViewBindings.findChildViewById(rootView, id);
      if (selectAddOption == null) {
        break missingId;
      }
      // The found row view is wrapped by its own binding, which checks that row's children in
      // turn.
      MaterialFormItemIconRowBinding binding_selectAddOption = MaterialFormItemIconRowBinding.bind(selectAddOption);

      // Throws ClassCastException if the root view passed in is not a NestedScrollView.
      return new FieldReportEditSelectQuestionLayoutBinding((NestedScrollView) rootView,
          fieldReportEditSelectQuestionRecyclerView, fieldReportSelectQuestion,
          binding_selectAddOption);
    }
    // getResourceName gives the full resource name, such as package:id/entry, so the message
    // points at the exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
