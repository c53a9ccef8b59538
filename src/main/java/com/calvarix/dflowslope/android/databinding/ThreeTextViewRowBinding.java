/*
 * Binds a row of three text views under a RelativeLayout root. inflate creates the row from its
 * layout resource and passes it to bind. bind looks up the three text views and returns a binding
 * holding them, or throws a NullPointerException naming the first one it could not find.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class ThreeTextViewRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView threeTextViewTextOne;

  @NonNull
  public final TextView threeTextViewTextThree;

  @NonNull
  public final TextView threeTextViewTextTwo;

  private ThreeTextViewRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView threeTextViewTextOne, @NonNull TextView threeTextViewTextThree,
      @NonNull TextView threeTextViewTextTwo) {
    this.rootView = rootView;
    this.threeTextViewTextOne = threeTextViewTextOne;
    this.threeTextViewTextThree = threeTextViewTextThree;
    this.threeTextViewTextTwo = threeTextViewTextTwo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the row the parent's layout parameters.
    // The row is added only when attachToParent is true, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.three_text_view_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeTextViewRowBinding bind(@NonNull View rootView) {
    // The lookups run in the order one, three, two, matching the field order rather than the
    // numbering. If text two and text three are both absent, the message names
    // three_text_view_text_three.
    int id;
    missingId: {
      id = R.id.three_text_view_text_one;
      TextView threeTextViewTextOne = ViewBindings.findChildViewById(rootView, id);
      if (threeTextViewTextOne == null) {
        break missingId;
      }

      id = R.id.three_text_view_text_three;
      TextView threeTextViewTextThree = ViewBindings.findChildViewById(rootView, id);
      if (threeTextViewTextThree == null) {
        break missingId;
      }

      id = R.id.three_text_view_text_two;
      TextView threeTextViewTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (threeTextViewTextTwo == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new ThreeTextViewRowBinding((RelativeLayout) rootView, threeTextViewTextOne,
          threeTextViewTextThree, threeTextViewTextTwo);
    }
    // Reached only when a break left the block; id is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
