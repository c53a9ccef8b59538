/*
 * Wraps the checklist report detail layout, a RelativeLayout root holding three clickable-row
 * layouts, a file area, a progress area and text views, so callers reach those children as typed
 * fields. inflate builds the tree and hands the root to bind. bind looks up every required child
 * by id and throws a NullPointerException naming the first one absent. An image, an option
 * container and three separators are checked for presence, but they are not kept as fields.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class DetailChklistReportBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout downloadReportBtn;

  @NonNull
  public final LinearLayout downloadReportSaveBtn;

  @NonNull
  public final LinearLayout emailReportBtn;

  @NonNull
  public final RelativeLayout fileContainer;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final TextView reportText;

  @NonNull
  public final TextView smallTextView;

  @NonNull
  public final TextView verySmallTextView;

  /**
   * Accepts imageView1, optionContainer and the three separators but stores none of them. They are
   * passed only because bind demands that they exist.
   */
  private DetailChklistReportBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout downloadReportBtn, @NonNull LinearLayout downloadReportSaveBtn,
      @NonNull LinearLayout emailReportBtn, @NonNull RelativeLayout fileContainer,
      @NonNull ImageView imageView1, @NonNull LinearLayout optionContainer,
      @NonNull LinearLayout progressContainer, @NonNull TextView progressTextView,
      @NonNull TextView reportText, @NonNull View separator1, @NonNull View separator2,
      @NonNull View separator3, @NonNull TextView smallTextView,
      @NonNull TextView verySmallTextView) {
    this.rootView = rootView;
    this.downloadReportBtn = downloadReportBtn;
    this.downloadReportSaveBtn = downloadReportSaveBtn;
    this.emailReportBtn = emailReportBtn;
    this.fileContainer = fileContainer;
    this.progressContainer = progressContainer;
    this.progressTextView = progressTextView;
    this.reportText = reportText;
    this.smallTextView = smallTextView;
    this.verySmallTextView = verySmallTextView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailChklistReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false gives the root the parent's layout params without attaching it. The
    // root is then added by hand only when attachToParent is true, so parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.detail_chklist_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailChklistReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The labeled block sends every failed lookup to the shared error path below with id still
    // holding the failing id. A complete set of views returns from inside the block and never
    // reaches the throw.
    missingId: {
      id = R.id.download_report_btn;
      LinearLayout downloadReportBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadReportBtn == null) {
        break missingId;
      }

      id = R.id.download_report_save_btn;
      LinearLayout downloadReportSaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadReportSaveBtn == null) {
        break missingId;
      }

      id = R.id.email_report_btn;
      LinearLayout emailReportBtn = ViewBindings.findChildViewById(rootView, id);
      if (emailReportBtn == null) {
        break missingId;
      }

      id = R.id.fileContainer;
      RelativeLayout fileContainer = ViewBindings.findChildViewById(rootView, id);
      if (fileContainer == null) {
        break missingId;
      }

      // These unstored views still fail bind exactly like the kept ones when absent, so removing
      // them from the layout breaks binding.
      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.option_container;
      LinearLayout optionContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progressTextView;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.report_text;
      TextView reportText = ViewBindings.findChildViewById(rootView, id);
      if (reportText == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.smallTextView;
      TextView smallTextView = ViewBindings.findChildViewById(rootView, id);
      if (smallTextView == null) {
        break missingId;
      }

      id = R.id.verySmallTextView;
      TextView verySmallTextView = ViewBindings.findChildViewById(rootView, id);
      if (verySmallTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new DetailChklistReportBinding((RelativeLayout) rootView, downloadReportBtn,
          downloadReportSaveBtn, emailReportBtn, fileContainer, imageView1, optionContainer,
          progressContainer, progressTextView, reportText, separator1, separator2, separator3,
          smallTextView, verySmallTextView);
    }
    // Turns the failing int id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
