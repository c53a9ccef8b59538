/*
 * Binds the plain text-view form row, exposing its root RelativeLayout and its text view. inflate
 * builds the row detached, attaches it if asked and passes it to bind, which checks the text view
 * and then the content layout. If either is absent, bind throws with that id's resource name; the
 * content layout must exist but is not kept by the holder.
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

public final class MaterialFormItemTextViewRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView matFormItemRowTextView;

  private MaterialFormItemTextViewRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView matFormItemRowTextView, @NonNull LinearLayout textViewFormItemRowContentLayout) {
    this.rootView = rootView;
    this.matFormItemRowTextView = matFormItemRowTextView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFormItemTextViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.material_form_item_text_view_row, parent, false);
    // addView requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialFormItemTextViewRowBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.mat_form_item_row_text_view;
      TextView matFormItemRowTextView = ViewBindings.findChildViewById(rootView, id);
      if (matFormItemRowTextView == null) {
        break missingId;
      }

      id = R.id.text_view_form_item_row_content_layout;
      LinearLayout textViewFormItemRowContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (textViewFormItemRowContentLayout == null) {
        break missingId;
      }

      return new MaterialFormItemTextViewRowBinding((RelativeLayout) rootView,
          matFormItemRowTextView, textViewFormItemRowContentLayout);
    }
    // Order matters for the message: when both children are missing, the text view's id is
    // reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
