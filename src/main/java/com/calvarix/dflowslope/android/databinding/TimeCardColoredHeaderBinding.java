/*
 * Binds an existing header whose root is a RelativeLayout, exposing its main text view and an
 * additional text view. Only bind is offered. It takes an already inflated header, finds both text
 * views and returns them, or throws a NullPointerException naming the first one that is absent.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class TimeCardColoredHeaderBinding {
  @NonNull
  public final TextView timeCardHeaderAdditionalText;

  @NonNull
  public final TextView timeCardHeaderMatTextView;

  private TimeCardColoredHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView timeCardHeaderAdditionalText,
      @NonNull TextView timeCardHeaderMatTextView) {
    this.timeCardHeaderAdditionalText = timeCardHeaderAdditionalText;
    this.timeCardHeaderMatTextView = timeCardHeaderMatTextView;
  }

  @NonNull
  public static TimeCardColoredHeaderBinding bind(@NonNull View rootView) {
    // Checked in the order additional text, then main text, so if both are absent the message
    // names time_card_header_additional_text.
    int id;
    missingId: {
      id = R.id.time_card_header_additional_text;
      TextView timeCardHeaderAdditionalText = ViewBindings.findChildViewById(rootView, id);
      if (timeCardHeaderAdditionalText == null) {
        break missingId;
      }

      id = R.id.time_card_header_mat_text_view;
      TextView timeCardHeaderMatTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeCardHeaderMatTextView == null) {
        break missingId;
      }

      // The header root must be a RelativeLayout, or this cast throws ClassCastException.
      return new TimeCardColoredHeaderBinding((RelativeLayout) rootView,
          timeCardHeaderAdditionalText, timeCardHeaderMatTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
