/*
 * Wraps a building form's view tree in one object whose public fields hold either a found view or
 * a nested binding object for a form row, so callers reach every field without their own lookups.
 * Control enters through inflate, which creates the tree and hands it to bind, or through bind
 * directly on a tree the caller already has. bind resolves each required child in a fixed order
 * and builds the instance only once all of them are present. The instance keeps nothing but these
 * final references.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class BuildingFormLayoutBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as ScrollView
   * because bind casts the root it was given before calling the constructor.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Fields typed as another binding class wrap a sub-tree that was resolved by that class's own
   * bind, so the views inside that sub-tree are already looked up when this object exists.
   */
  @NonNull
  public final HeaderMatFormItemBinding buildingFormAdditionalInfoHeader;

  @NonNull
  public final HeaderMatFormItemBinding buildingFormBuildingAddressHeader;

  @NonNull
  public final HeaderMatFormItemBinding buildingFormBuildingInfoHeader;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding buildingFormCity;

  @NonNull
  public final MaterialFormItemSpinnerBinding buildingFormCountry;

  @NonNull
  public final MaterialFormItemVerticalAlignedClickableRowBinding buildingFormDescription;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding buildingFormName;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding buildingFormNickname;

  @NonNull
  public final MaterialFormItemVerticalAlignedClickableRowBinding buildingFormNotes;

  @NonNull
  public final MaterialFormItemSpinnerBinding buildingFormState;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding buildingFormStreet1;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding buildingFormStreet2;

  /**
   * Only the two street layouts are plain views rather than nested bindings, so they are stored
   * exactly as found, with no further lookup inside them.
   */
  @NonNull
  public final LinearLayout buildingFormStreet2Layout;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding buildingFormStreet3;

  @NonNull
  public final LinearLayout buildingFormStreet3Layout;

  @NonNull
  public final MaterialFormItemSpinnerBinding buildingFormType;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding buildingFormZip;

  /**
   * Private so that instances come only from bind, which checks every argument before calling
   * here; the constructor itself only copies references.
   */
  private BuildingFormLayoutBinding(@NonNull ScrollView rootView,
      @NonNull HeaderMatFormItemBinding buildingFormAdditionalInfoHeader,
      @NonNull HeaderMatFormItemBinding buildingFormBuildingAddressHeader,
      @NonNull HeaderMatFormItemBinding buildingFormBuildingInfoHeader,
      @NonNull MaterialFormItemEditTextInlineRowBinding buildingFormCity,
      @NonNull MaterialFormItemSpinnerBinding buildingFormCountry,
      @NonNull MaterialFormItemVerticalAlignedClickableRowBinding buildingFormDescription,
      @NonNull MaterialFormItemEditTextInlineRowBinding buildingFormName,
      @NonNull MaterialFormItemEditTextInlineRowBinding buildingFormNickname,
      @NonNull MaterialFormItemVerticalAlignedClickableRowBinding buildingFormNotes,
      @NonNull MaterialFormItemSpinnerBinding buildingFormState,
      @NonNull MaterialFormItemEditTextInlineRowBinding buildingFormStreet1,
      @NonNull MaterialFormItemEditTextInlineRowBinding buildingFormStreet2,
      @NonNull LinearLayout buildingFormStreet2Layout,
      @NonNull MaterialFormItemEditTextInlineRowBinding buildingFormStreet3,
      @NonNull LinearLayout buildingFormStreet3Layout,
      @NonNull MaterialFormItemSpinnerBinding buildingFormType,
      @NonNull MaterialFormItemEditTextInlineRowBinding buildingFormZip) {
    this.rootView = rootView;
    this.buildingFormAdditionalInfoHeader = buildingFormAdditionalInfoHeader;
    this.buildingFormBuildingAddressHeader = buildingFormBuildingAddressHeader;
    this.buildingFormBuildingInfoHeader = buildingFormBuildingInfoHeader;
    this.buildingFormCity = buildingFormCity;
    this.buildingFormCountry = buildingFormCountry;
    this.buildingFormDescription = buildingFormDescription;
    this.buildingFormName = buildingFormName;
    this.buildingFormNickname = buildingFormNickname;
    this.buildingFormNotes = buildingFormNotes;
    this.buildingFormState = buildingFormState;
    this.buildingFormStreet1 = buildingFormStreet1;
    this.buildingFormStreet2 = buildingFormStreet2;
    this.buildingFormStreet2Layout = buildingFormStreet2Layout;
    this.buildingFormStreet3 = buildingFormStreet3;
    this.buildingFormStreet3Layout = buildingFormStreet3Layout;
    this.buildingFormType = buildingFormType;
    this.buildingFormZip = buildingFormZip;
  }

  /**
   * Returns the same ScrollView that bind received, the top of the tree that every field lives
   * under.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes parent to the inflater with attachment off, which lets the parent supply layout
   * parameters for the new root while the decision to attach stays here. When attachToParent is
   * true, addView is called on parent, so parent must then be non-null. Either way, the result
   * comes from bind on the new root.
   */
  @NonNull
  public static BuildingFormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.building_form_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child by ID in alphabetical ID order. For a row typed as another
   * binding, it binds that sub-tree at once, so a failure there surfaces as that class's own
   * exception before this method finishes. The root must be a ScrollView, or the final cast fails.
   */
  @NonNull
  public static BuildingFormLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every step writes id before its lookup, so a break out of this labeled block leaves id
    // naming the first absent view, and all later lookups are skipped. Example: if
    // building_form_city is absent, the three header lookups succeed, id is set to
    // R.id.building_form_city, the null check breaks, and the thrown message ends with that ID's
    // resource name.
    missingId: {
      id = R.id.building_form_additional_info_header;
      View buildingFormAdditionalInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormAdditionalInfoHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_buildingFormAdditionalInfoHeader = HeaderMatFormItemBinding.bind(buildingFormAdditionalInfoHeader);

      id = R.id.building_form_building_address_header;
      View buildingFormBuildingAddressHeader = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormBuildingAddressHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_buildingFormBuildingAddressHeader = HeaderMatFormItemBinding.bind(buildingFormBuildingAddressHeader);

      id = R.id.building_form_building_info_header;
      View buildingFormBuildingInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormBuildingInfoHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_buildingFormBuildingInfoHeader = HeaderMatFormItemBinding.bind(buildingFormBuildingInfoHeader);

      id = R.id.building_form_city;
      View buildingFormCity = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormCity == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_buildingFormCity = MaterialFormItemEditTextInlineRowBinding.bind(buildingFormCity);

      id = R.id.building_form_country;
      View buildingFormCountry = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormCountry == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_buildingFormCountry = MaterialFormItemSpinnerBinding.bind(buildingFormCountry);

      id = R.id.building_form_description;
      View buildingFormDescription = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormDescription == null) {
        break missingId;
      }
      MaterialFormItemVerticalAlignedClickableRowBinding binding_buildingFormDescription = MaterialFormItemVerticalAlignedClickableRowBinding.bind(buildingFormDescription);

      id = R.id.building_form_name;
      View buildingFormName = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormName == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_buildingFormName = MaterialFormItemEditTextInlineRowBinding.bind(buildingFormName);

      id = R.id.building_form_nickname;
      View buildingFormNickname = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormNickname == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_buildingFormNickname = MaterialFormItemEditTextInlineRowBinding.bind(buildingFormNickname);

      id = R.id.building_form_notes;
      View buildingFormNotes = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormNotes == null) {
        break missingId;
      }
      MaterialFormItemVerticalAlignedClickableRowBinding binding_buildingFormNotes = MaterialFormItemVerticalAlignedClickableRowBinding.bind(buildingFormNotes);

      id = R.id.building_form_state;
      View buildingFormState = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormState == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_buildingFormState = MaterialFormItemSpinnerBinding.bind(buildingFormState);

      id = R.id.building_form_street1;
      View buildingFormStreet1 = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormStreet1 == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_buildingFormStreet1 = MaterialFormItemEditTextInlineRowBinding.bind(buildingFormStreet1);

      id = R.id.building_form_street2;
      View buildingFormStreet2 = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormStreet2 == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_buildingFormStreet2 = MaterialFormItemEditTextInlineRowBinding.bind(buildingFormStreet2);

      id = R.id.building_form_street2_layout;
      // Typed lookups like this one rely on the generic return of findChildViewById. A view with
      // this ID that is not a LinearLayout would fail with a ClassCastException rather than the
      // missing-ID exception.
      LinearLayout buildingFormStreet2Layout = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormStreet2Layout == null) {
        break missingId;
      }

      id = R.id.building_form_street3;
      View buildingFormStreet3 = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormStreet3 == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_buildingFormStreet3 = MaterialFormItemEditTextInlineRowBinding.bind(buildingFormStreet3);

      id = R.id.building_form_street3_layout;
      LinearLayout buildingFormStreet3Layout = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormStreet3Layout == null) {
        break missingId;
      }

      id = R.id.building_form_type;
      View buildingFormType = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormType == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_buildingFormType = MaterialFormItemSpinnerBinding.bind(buildingFormType);

      id = R.id.building_form_zip;
      View buildingFormZip = ViewBindings.findChildViewById(rootView, id);
      if (buildingFormZip == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_buildingFormZip = MaterialFormItemEditTextInlineRowBinding.bind(buildingFormZip);

      // Reached only when no lookup broke out, so every argument is non-null; the arguments follow
      // the same alphabetical order as the lookups.
      return new BuildingFormLayoutBinding((ScrollView) rootView,
          binding_buildingFormAdditionalInfoHeader, binding_buildingFormBuildingAddressHeader,
          binding_buildingFormBuildingInfoHeader, binding_buildingFormCity,
          binding_buildingFormCountry, binding_buildingFormDescription, binding_buildingFormName,
          binding_buildingFormNickname, binding_buildingFormNotes, binding_buildingFormState,
          binding_buildingFormStreet1, binding_buildingFormStreet2, buildingFormStreet2Layout,
          binding_buildingFormStreet3, buildingFormStreet3Layout, binding_buildingFormType,
          binding_buildingFormZip);
    }
    // getResourceName turns the numeric ID saved in id into its full package:type/entry name, so
    // the NullPointerException message says which required view the tree lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
