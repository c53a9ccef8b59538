/*
 * Holds the three input widgets of one phone-number row under a LinearLayout root: an area code
 * field, a local number field and a type spinner. inflate builds the row from
 * contact_phone_number_row and passes it to bind. bind looks up each widget by id and throws a
 * NullPointerException naming the first one missing, so a built instance has all three set.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class ContactPhoneNumberRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText contactPhoneNumberRowAreaCode;

  @NonNull
  public final EditText contactPhoneNumberRowLocalCode;

  @NonNull
  public final AppCompatSpinner contactPhoneNumberRowType;

  private ContactPhoneNumberRowBinding(@NonNull LinearLayout rootView,
      @NonNull EditText contactPhoneNumberRowAreaCode,
      @NonNull EditText contactPhoneNumberRowLocalCode,
      @NonNull AppCompatSpinner contactPhoneNumberRowType) {
    this.rootView = rootView;
    this.contactPhoneNumberRowAreaCode = contactPhoneNumberRowAreaCode;
    this.contactPhoneNumberRowLocalCode = contactPhoneNumberRowLocalCode;
    this.contactPhoneNumberRowType = contactPhoneNumberRowType;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so that inflate returns the row itself, then adds the row to parent
   * only when attachToParent is true. In that case parent must be non-null.
   */
  @NonNull
  public static ContactPhoneNumberRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_phone_number_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactPhoneNumberRowBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // The widgets are stored directly, with no nested bindings. A view of the wrong class under
    // one of these ids fails with ClassCastException at its assignment instead of the missing-view
    // message.
    missingId: {
      id = R.id.contact_phone_number_row_area_code;
      EditText contactPhoneNumberRowAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneNumberRowAreaCode == null) {
        break missingId;
      }

      id = R.id.contact_phone_number_row_local_code;
      EditText contactPhoneNumberRowLocalCode = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneNumberRowLocalCode == null) {
        break missingId;
      }

      id = R.id.contact_phone_number_row_type;
      AppCompatSpinner contactPhoneNumberRowType = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneNumberRowType == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the row's root view is a LinearLayout.
      return new ContactPhoneNumberRowBinding((LinearLayout) rootView,
          contactPhoneNumberRowAreaCode, contactPhoneNumberRowLocalCode,
          contactPhoneNumberRowType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
