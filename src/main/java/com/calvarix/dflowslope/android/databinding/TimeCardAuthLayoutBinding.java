/*
 * Binds the time card authorization screen, a ScrollView root holding an employee name row and
 * four separate pin entry fields. inflate builds the tree from the layout resource and passes it
 * to bind. bind resolves the name row through MaterialFormItemTextViewRowBinding, then each pin
 * field in order 1 to 4. The binding is returned only when all five are found; otherwise a
 * NullPointerException names the first one missing.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class TimeCardAuthLayoutBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The name row is exposed through its own binding, so its inner views are reached through this
   * field rather than directly.
   */
  @NonNull
  public final MaterialFormItemTextViewRowBinding timeCardAuthEmployeeNameRow;

  /**
   * The four pin fields are independent EditText views, and nothing in this binding links them, so
   * moving focus between them or joining their text is up to the caller.
   */
  @NonNull
  public final EditText timeCardAuthPin1;

  @NonNull
  public final EditText timeCardAuthPin2;

  @NonNull
  public final EditText timeCardAuthPin3;

  @NonNull
  public final EditText timeCardAuthPin4;

  private TimeCardAuthLayoutBinding(@NonNull ScrollView rootView,
      @NonNull MaterialFormItemTextViewRowBinding timeCardAuthEmployeeNameRow,
      @NonNull EditText timeCardAuthPin1, @NonNull EditText timeCardAuthPin2,
      @NonNull EditText timeCardAuthPin3, @NonNull EditText timeCardAuthPin4) {
    this.rootView = rootView;
    this.timeCardAuthEmployeeNameRow = timeCardAuthEmployeeNameRow;
    this.timeCardAuthPin1 = timeCardAuthPin1;
    this.timeCardAuthPin2 = timeCardAuthPin2;
    this.timeCardAuthPin3 = timeCardAuthPin3;
    this.timeCardAuthPin4 = timeCardAuthPin4;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeCardAuthLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters without the view being attached. The view is added
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.time_card_auth_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeCardAuthLayoutBinding bind(@NonNull View rootView) {
    // id is set before each search, so after a break it names the failing view. With pin 2 and pin
    // 4 both absent, the message cites time_card_auth_pin_2.
    int id;
    missingId: {
      id = R.id.time_card_auth_employee_name_row;
      View timeCardAuthEmployeeNameRow = ViewBindings.findChildViewById(rootView, id);
      if (timeCardAuthEmployeeNameRow == null) {
        break missingId;
      }
      MaterialFormItemTextViewRowBinding binding__timeCardAuthEmployeeNameRow = MaterialFormItemTextViewRowBinding.bind(timeCardAuthEmployeeNameRow);

      id = R.id.time_card_auth_pin_1;
      EditText timeCardAuthPin1 = ViewBindings.findChildViewById(rootView, id);
      if (timeCardAuthPin1 == null) {
        break missingId;
      }

      id = R.id.time_card_auth_pin_2;
      EditText timeCardAuthPin2 = ViewBindings.findChildViewById(rootView, id);
      if (timeCardAuthPin2 == null) {
        break missingId;
      }

      id = R.id.time_card_auth_pin_3;
      EditText timeCardAuthPin3 = ViewBindings.findChildViewById(rootView, id);
      if (timeCardAuthPin3 == null) {
        break missingId;
      }

      id = R.id.time_card_auth_pin_4;
      EditText timeCardAuthPin4 = ViewBindings.findChildViewById(rootView, id);
      if (timeCardAuthPin4 == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast to succeed.
      return new TimeCardAuthLayoutBinding((ScrollView) rootView,
          binding__timeCardAuthEmployeeNameRow, timeCardAuthPin1, timeCardAuthPin2,
          timeCardAuthPin3, timeCardAuthPin4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
