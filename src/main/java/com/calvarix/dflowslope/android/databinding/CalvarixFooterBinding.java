package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class CalvarixFooterBinding {
  @NonNull
  public final TextView copyRightTextLabel;

  @NonNull
  public final Button emailBtn;

  @NonNull
  public final Button helpDeskBtn;

  private CalvarixFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView copyRightTextLabel, @NonNull RelativeLayout dfFooter,
      @NonNull Button emailBtn, @NonNull Button helpDeskBtn,
      @NonNull LinearLayout homeFooterLayout) {
    this.copyRightTextLabel = copyRightTextLabel;
    this.emailBtn = emailBtn;
    this.helpDeskBtn = helpDeskBtn;
  }

  @NonNull
  public static CalvarixFooterBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Each lookup that returns null breaks out of this labeled block to the throw below; only when
    // all four views are found does control reach the return.
    missingId: {
      id = R.id.copyRight_text_label;
      TextView copyRightTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (copyRightTextLabel == null) {
        break missingId;
      }

      // The root itself serves as the footer container, so a root that is not a RelativeLayout
      // fails here with a ClassCastException rather than the missing-view error.
      RelativeLayout dfFooter = (RelativeLayout) rootView;

      id = R.id.emailBtn;
      Button emailBtn = ViewBindings.findChildViewById(rootView, id);
      if (emailBtn == null) {
        break missingId;
      }

      id = R.id.helpDeskBtn;
      Button helpDeskBtn = ViewBindings.findChildViewById(rootView, id);
      if (helpDeskBtn == null) {
        break missingId;
      }

      id = R.id.home_footer_layout;
      LinearLayout homeFooterLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeFooterLayout == null) {
        break missingId;
      }

      return new CalvarixFooterBinding(dfFooter, copyRightTextLabel, dfFooter,
          emailBtn, helpDeskBtn, homeFooterLayout);
    }
    // Turns the id of the view that was not found into its resource name for the message, so the
    // error names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
