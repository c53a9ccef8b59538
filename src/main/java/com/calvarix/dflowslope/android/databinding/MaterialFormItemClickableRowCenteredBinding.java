/*
 * Holds the centered clickable row's root RelativeLayout and its single text view. bind looks up
 * the text view by id and throws with that id's resource name if it is absent; the root itself is
 * reused as the row's layout argument, so no lookup is needed for it. Only bind is offered, so
 * callers must inflate the layout themselves.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class MaterialFormItemClickableRowCenteredBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView centeredMatClickableRowTextView;

  private MaterialFormItemClickableRowCenteredBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView centeredMatClickableRowTextView,
      @NonNull RelativeLayout formItemClickableRowCenteredLayout) {
    this.rootView = rootView;
    this.centeredMatClickableRowTextView = centeredMatClickableRowTextView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFormItemClickableRowCenteredBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.centered_mat_clickable_row_text_view;
      TextView centeredMatClickableRowTextView = ViewBindings.findChildViewById(rootView, id);
      if (centeredMatClickableRowTextView == null) {
        break missingId;
      }

      // The root doubles as the row layout, so this cast and the one below both need rootView to
      // be a RelativeLayout.
      RelativeLayout formItemClickableRowCenteredLayout = (RelativeLayout) rootView;

      return new MaterialFormItemClickableRowCenteredBinding((RelativeLayout) rootView,
          centeredMatClickableRowTextView, formItemClickableRowCenteredLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
