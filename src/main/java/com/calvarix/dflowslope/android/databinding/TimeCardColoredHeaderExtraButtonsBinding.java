/*
 * Binds an existing header with a RelativeLayout root, exposing a main text view and three
 * additional text views. Only bind is offered. It takes an already inflated header, finds the four
 * text views in turn and returns them together, or throws a NullPointerException naming the first
 * view it could not find.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class TimeCardColoredHeaderExtraButtonsBinding {
  @NonNull
  public final TextView timeCardHeaderAdditionalText1;

  @NonNull
  public final TextView timeCardHeaderAdditionalText2;

  @NonNull
  public final TextView timeCardHeaderAdditionalText3;

  @NonNull
  public final TextView timeCardHeaderMatTextView;

  private TimeCardColoredHeaderExtraButtonsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView timeCardHeaderAdditionalText1,
      @NonNull TextView timeCardHeaderAdditionalText2,
      @NonNull TextView timeCardHeaderAdditionalText3,
      @NonNull TextView timeCardHeaderMatTextView) {
    this.timeCardHeaderAdditionalText1 = timeCardHeaderAdditionalText1;
    this.timeCardHeaderAdditionalText2 = timeCardHeaderAdditionalText2;
    this.timeCardHeaderAdditionalText3 = timeCardHeaderAdditionalText3;
    this.timeCardHeaderMatTextView = timeCardHeaderMatTextView;
  }

  @NonNull
  public static TimeCardColoredHeaderExtraButtonsBinding bind(@NonNull View rootView) {
    // The three additional texts are searched in order 1, 2, 3, then the main text. If text 2 and
    // the main text are both absent, the message names time_card_header_additional_text_2.
    int id;
    missingId: {
      id = R.id.time_card_header_additional_text_1;
      TextView timeCardHeaderAdditionalText1 = ViewBindings.findChildViewById(rootView, id);
      if (timeCardHeaderAdditionalText1 == null) {
        break missingId;
      }

      id = R.id.time_card_header_additional_text_2;
      TextView timeCardHeaderAdditionalText2 = ViewBindings.findChildViewById(rootView, id);
      if (timeCardHeaderAdditionalText2 == null) {
        break missingId;
      }

      id = R.id.time_card_header_additional_text_3;
      TextView timeCardHeaderAdditionalText3 = ViewBindings.findChildViewById(rootView, id);
      if (timeCardHeaderAdditionalText3 == null) {
        break missingId;
      }

      id = R.id.time_card_header_mat_text_view;
      TextView timeCardHeaderMatTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeCardHeaderMatTextView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a header whose root is another view type
      // throws ClassCastException even when all four text views exist.
      return new TimeCardColoredHeaderExtraButtonsBinding((RelativeLayout) rootView,
          timeCardHeaderAdditionalText1, timeCardHeaderAdditionalText2,
          timeCardHeaderAdditionalText3, timeCardHeaderMatTextView);
    }
    // getResourceName turns the failing id into its package:id/entry name, so the message shows
    // the layout entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
