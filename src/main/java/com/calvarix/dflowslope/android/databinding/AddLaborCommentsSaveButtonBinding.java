/*
 * Gives typed access to the RelativeLayout root and the save button of
 * add_labor_comments_save_button. inflate inflates the layout unattached, adds it to parent when
 * asked, and passes the root to bind. bind finds the button by id and throws a
 * NullPointerException naming that id when it is absent.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

/**
 * View binding for add_labor_comments_save_button.xml
 */
public final class AddLaborCommentsSaveButtonBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button laborCommentsSaveButtonBtn;

  private AddLaborCommentsSaveButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull Button laborCommentsSaveButtonBtn) {
    this.rootView = rootView;
    this.laborCommentsSaveButtonBtn = laborCommentsSaveButtonBtn;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddLaborCommentsSaveButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated root itself, which bind needs; addView
    // attaches it afterwards when requested.
    View root = inflater.inflate(R.layout.add_labor_comments_save_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddLaborCommentsSaveButtonBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing
    int id;
    // Breaking out of the block keeps id set to the missing button's id for the error message
    // below.
    missingId: {
      id = R.id.labor_comments_save_button_btn;
      Button laborCommentsSaveButtonBtn = ViewBindings.findChildViewById(rootView, id);
      if (laborCommentsSaveButtonBtn == null) {
        break missingId;
      }

      // The cast requires rootView to be the layout's RelativeLayout root.
      return new AddLaborCommentsSaveButtonBinding((RelativeLayout) rootView,
          laborCommentsSaveButtonBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
