/*
 * Gives typed access to the field report detail screen, a NestedScrollView holding text views,
 * layouts, a question RecyclerView and several included rows. Each included row is found by id as
 * a plain View and then wrapped by its own binding class, so callers reach its inner views through
 * nested fields. bind checks all children in a fixed order and throws a NullPointerException
 * naming the first absent id. A nested bind can also throw on its own when an included row lacks
 * one of its children.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class FieldReportDetailLayoutBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Three fields share this type: correspondence, event and lock counts. Each is a separate
   * binding over its own included row.
   */
  @NonNull
  public final ViewItemBadgeRowBinding fieldReportCorrespondenceCountTextview;

  @NonNull
  public final TextView fieldReportDetailsPrjName;

  @NonNull
  public final TextView fieldReportDetailsWhoCreated;

  /**
   * The event/correspondence header and the relationships header are two independent bindings of
   * the same header row type.
   */
  @NonNull
  public final HeaderMatFormItemBinding fieldReportEventCorrHeader;

  @NonNull
  public final ViewItemBadgeRowBinding fieldReportEventCountTextview;

  @NonNull
  public final ViewItemBadgeRowBinding fieldReportLockCountTextview;

  /**
   * The name and type rows share this binding type, each wrapping its own included view.
   */
  @NonNull
  public final MaterialTitleContentRowBinding fieldReportName;

  @NonNull
  public final LinearLayout fieldReportNameLayout;

  @NonNull
  public final RecyclerView fieldReportQuestionRecyclerView;

  @NonNull
  public final HeaderMatFormItemBinding fieldReportRelationshipsHeader;

  @NonNull
  public final LinearLayout fieldReportRelationshipsLayout;

  @NonNull
  public final MaterialTitleContentRowBinding fieldReportType;

  private FieldReportDetailLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull ViewItemBadgeRowBinding fieldReportCorrespondenceCountTextview,
      @NonNull TextView fieldReportDetailsPrjName,
      @NonNull TextView fieldReportDetailsWhoCreated,
      @NonNull HeaderMatFormItemBinding fieldReportEventCorrHeader,
      @NonNull ViewItemBadgeRowBinding fieldReportEventCountTextview,
      @NonNull ViewItemBadgeRowBinding fieldReportLockCountTextview,
      @NonNull MaterialTitleContentRowBinding fieldReportName,
      @NonNull LinearLayout fieldReportNameLayout,
      @NonNull RecyclerView fieldReportQuestionRecyclerView,
      @NonNull HeaderMatFormItemBinding fieldReportRelationshipsHeader,
      @NonNull LinearLayout fieldReportRelationshipsLayout,
      @NonNull MaterialTitleContentRowBinding fieldReportType) {
    this.rootView = rootView;
    this.fieldReportCorrespondenceCountTextview = fieldReportCorrespondenceCountTextview;
    this.fieldReportDetailsPrjName = fieldReportDetailsPrjName;
    this.fieldReportDetailsWhoCreated = fieldReportDetailsWhoCreated;
    this.fieldReportEventCorrHeader = fieldReportEventCorrHeader;
    this.fieldReportEventCountTextview = fieldReportEventCountTextview;
    this.fieldReportLockCountTextview = fieldReportLockCountTextview;
    this.fieldReportName = fieldReportName;
    this.fieldReportNameLayout = fieldReportNameLayout;
    this.fieldReportQuestionRecyclerView = fieldReportQuestionRecyclerView;
    this.fieldReportRelationshipsHeader = fieldReportRelationshipsHeader;
    this.fieldReportRelationshipsLayout = fieldReportRelationshipsLayout;
    this.fieldReportType = fieldReportType;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldReportDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the root gets parent's layout params when parent exists; it is added
    // only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.field_report_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldReportDetailLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.field_report_correspondence_count_textview;
      // Only the included row's root is needed here. Its children are resolved by the nested bind
      // that follows.
      View fieldReportCorrespondenceCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportCorrespondenceCountTextview == null) {
        break missingId;
      }
      // The nested bind runs right after each lookup, so a broken included row throws before later
      // children are checked. Its exception leaves this method directly instead of passing through
      // the missingId path.
      ViewItemBadgeRowBinding binding_fieldReportCorrespondenceCountTextview = ViewItemBadgeRowBinding.bind(fieldReportCorrespondenceCountTextview);

      id = R.id.field_report_details_prj_name;
      TextView fieldReportDetailsPrjName = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportDetailsPrjName == null) {
        break missingId;
      }

      id = R.id.field_report_details_who_created;
      TextView fieldReportDetailsWhoCreated = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportDetailsWhoCreated == null) {
        break missingId;
      }

      id = R.id.field_report_event_corr_header;
      View fieldReportEventCorrHeader = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportEventCorrHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_fieldReportEventCorrHeader = HeaderMatFormItemBinding.bind(fieldReportEventCorrHeader);

      id = R.id.field_report_event_count_textview;
      View fieldReportEventCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportEventCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_fieldReportEventCountTextview = ViewItemBadgeRowBinding.bind(fieldReportEventCountTextview);

      id = R.id.field_report_lock_count_textview;
      View fieldReportLockCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportLockCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_fieldReportLockCountTextview = ViewItemBadgeRowBinding.bind(fieldReportLockCountTextview);

      id = R.id.field_report_name;
      View fieldReportName = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportName == null) {
        break missingId;
      }
      MaterialTitleContentRowBinding binding_fieldReportName = MaterialTitleContentRowBinding.bind(fieldReportName);

      id = R.id.field_report_name_layout;
      LinearLayout fieldReportNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportNameLayout == null) {
        break missingId;
      }

      id = R.id.field_report_question_recycler_view;
      RecyclerView fieldReportQuestionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportQuestionRecyclerView == null) {
        break missingId;
      }

      id = R.id.field_report_relationships_header;
      View fieldReportRelationshipsHeader = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportRelationshipsHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_fieldReportRelationshipsHeader = HeaderMatFormItemBinding.bind(fieldReportRelationshipsHeader);

      id = R.id.field_report_relationships_layout;
      LinearLayout fieldReportRelationshipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportRelationshipsLayout == null) {
        break missingId;
      }

      id = R.id.field_report_type;
      View fieldReportType = ViewBindings.findChildViewById(rootView, id);
      if (fieldReportType == null) {
        break missingId;
      }
      MaterialTitleContentRowBinding binding_fieldReportType = MaterialTitleContentRowBinding.bind(fieldReportType);

      // The constructor receives the nested bindings, not the raw included views. The root must be
      // a NestedScrollView or the cast throws.
      return new FieldReportDetailLayoutBinding((NestedScrollView) rootView,
          binding_fieldReportCorrespondenceCountTextview, fieldReportDetailsPrjName,
          fieldReportDetailsWhoCreated, binding_fieldReportEventCorrHeader,
          binding_fieldReportEventCountTextview, binding_fieldReportLockCountTextview,
          binding_fieldReportName, fieldReportNameLayout, fieldReportQuestionRecyclerView,
          binding_fieldReportRelationshipsHeader, fieldReportRelationshipsLayout,
          binding_fieldReportType);
    }
    // id still holds the failing lookup's id, because each break comes right after its own
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
