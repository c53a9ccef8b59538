/*
 * Turns a company detail view tree, rooted at a NestedScrollView, into one object of final
 * references. Dividers and lists are held as plain views, while headers, two-line rows and badge
 * rows are held as nested binding objects. inflate creates the tree from its layout and hands it
 * to bind. Only bind resolves children, each in a fixed order, and it builds the instance only
 * when every one of them was found.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

public final class CompanyDetailLayoutBinding {
  /**
   * Private and typed as NestedScrollView; getRoot returns it with that type, relying on the cast
   * in bind.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ViewItem2lineTitleClickableBinding companyDetailAddressTextview;

  @NonNull
  public final HeaderMatFormItemBinding companyDetailCompanyInfoHeader;

  /**
   * Dividers, like the three lists, are stored as the views found, with no nested binding around
   * them.
   */
  @NonNull
  public final ImageView companyDetailContactDivider;

  @NonNull
  public final HeaderMatFormItemBinding companyDetailContactHeader;

  /**
   * A RecyclerView found by ID only. Nothing in this class gives it an adapter or a layout
   * manager, so it shows no items until the caller sets them.
   */
  @NonNull
  public final RecyclerView companyDetailContactRecycler;

  /**
   * Count rows are badge-row bindings whose inner views were already resolved by
   * ViewItemBadgeRowBinding.bind when this object was built.
   */
  @NonNull
  public final ViewItemBadgeRowBinding companyDetailCorrespondenceCountTextview;

  @NonNull
  public final HeaderMatFormItemBinding companyDetailEventCorrHeader;

  @NonNull
  public final ViewItemBadgeRowBinding companyDetailEventCountTextview;

  @NonNull
  public final ViewItem2lineTitleClickableBinding companyDetailNameTextview;

  @NonNull
  public final ImageView companyDetailOfficeDivider;

  @NonNull
  public final HeaderMatFormItemBinding companyDetailOfficeHeader;

  @NonNull
  public final RecyclerView companyDetailOfficeRecycler;

  @NonNull
  public final ImageView companyDetailPhoneDivider;

  @NonNull
  public final HeaderMatFormItemBinding companyDetailPhoneHeader;

  @NonNull
  public final RecyclerView companyDetailPhoneRecycler;

  @NonNull
  public final ImageView companyDetailWebsiteDivider;

  @NonNull
  public final ViewItem2lineTitleClickableBinding companyDetailWebsiteTextview;

  /**
   * Reached only from bind after every lookup returned a view, so no argument here is null.
   */
  private CompanyDetailLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull ViewItem2lineTitleClickableBinding companyDetailAddressTextview,
      @NonNull HeaderMatFormItemBinding companyDetailCompanyInfoHeader,
      @NonNull ImageView companyDetailContactDivider,
      @NonNull HeaderMatFormItemBinding companyDetailContactHeader,
      @NonNull RecyclerView companyDetailContactRecycler,
      @NonNull ViewItemBadgeRowBinding companyDetailCorrespondenceCountTextview,
      @NonNull HeaderMatFormItemBinding companyDetailEventCorrHeader,
      @NonNull ViewItemBadgeRowBinding companyDetailEventCountTextview,
      @NonNull ViewItem2lineTitleClickableBinding companyDetailNameTextview,
      @NonNull ImageView companyDetailOfficeDivider,
      @NonNull HeaderMatFormItemBinding companyDetailOfficeHeader,
      @NonNull RecyclerView companyDetailOfficeRecycler,
      @NonNull ImageView companyDetailPhoneDivider,
      @NonNull HeaderMatFormItemBinding companyDetailPhoneHeader,
      @NonNull RecyclerView companyDetailPhoneRecycler,
      @NonNull ImageView companyDetailWebsiteDivider,
      @NonNull ViewItem2lineTitleClickableBinding companyDetailWebsiteTextview) {
    this.rootView = rootView;
    this.companyDetailAddressTextview = companyDetailAddressTextview;
    this.companyDetailCompanyInfoHeader = companyDetailCompanyInfoHeader;
    this.companyDetailContactDivider = companyDetailContactDivider;
    this.companyDetailContactHeader = companyDetailContactHeader;
    this.companyDetailContactRecycler = companyDetailContactRecycler;
    this.companyDetailCorrespondenceCountTextview = companyDetailCorrespondenceCountTextview;
    this.companyDetailEventCorrHeader = companyDetailEventCorrHeader;
    this.companyDetailEventCountTextview = companyDetailEventCountTextview;
    this.companyDetailNameTextview = companyDetailNameTextview;
    this.companyDetailOfficeDivider = companyDetailOfficeDivider;
    this.companyDetailOfficeHeader = companyDetailOfficeHeader;
    this.companyDetailOfficeRecycler = companyDetailOfficeRecycler;
    this.companyDetailPhoneDivider = companyDetailPhoneDivider;
    this.companyDetailPhoneHeader = companyDetailPhoneHeader;
    this.companyDetailPhoneRecycler = companyDetailPhoneRecycler;
    this.companyDetailWebsiteDivider = companyDetailWebsiteDivider;
    this.companyDetailWebsiteTextview = companyDetailWebsiteTextview;
  }

  /**
   * Returns the scrolling root that bind received, the ancestor of every view referenced by the
   * fields.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates company_detail_layout without attaching it, even when a parent is given, so the
   * parent only shapes the root's layout parameters. Attaching happens through addView when
   * attachToParent is true, which needs a non-null parent. The new root then goes through bind, so
   * a layout lacking a required ID fails right here.
   */
  @NonNull
  public static CompanyDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.company_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the required IDs in alphabetical order: plain views are checked and kept, while headers
   * and rows are passed to their own binding classes at once. A failure inside one of those nested
   * bind calls throws from that class instead of reaching the message below.
   */
  @NonNull
  public static CompanyDetailLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so breaking out of this block leaves it equal to the ID
    // that was not found. Example: if every view is present except the office recycler, the
    // lookups proceed through company_detail_office_header, then id becomes
    // R.id.company_detail_office_recycler and the null check breaks. The phone and website lookups
    // never run.
    missingId: {
      id = R.id.company_detail_address_textview;
      View companyDetailAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailAddressTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleClickableBinding binding_companyDetailAddressTextview = ViewItem2lineTitleClickableBinding.bind(companyDetailAddressTextview);

      id = R.id.company_detail_company_info_header;
      View companyDetailCompanyInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailCompanyInfoHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_companyDetailCompanyInfoHeader = HeaderMatFormItemBinding.bind(companyDetailCompanyInfoHeader);

      id = R.id.company_detail_contact_divider;
      // The generic lookup casts the result to ImageView, so a view with this ID of another type
      // would raise a ClassCastException instead of the missing-view error.
      ImageView companyDetailContactDivider = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailContactDivider == null) {
        break missingId;
      }

      id = R.id.company_detail_contact_header;
      View companyDetailContactHeader = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailContactHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_companyDetailContactHeader = HeaderMatFormItemBinding.bind(companyDetailContactHeader);

      id = R.id.company_detail_contact_recycler;
      RecyclerView companyDetailContactRecycler = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailContactRecycler == null) {
        break missingId;
      }

      id = R.id.company_detail_correspondence_count_textview;
      View companyDetailCorrespondenceCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailCorrespondenceCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_companyDetailCorrespondenceCountTextview = ViewItemBadgeRowBinding.bind(companyDetailCorrespondenceCountTextview);

      id = R.id.company_detail_event_corr_header;
      View companyDetailEventCorrHeader = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailEventCorrHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_companyDetailEventCorrHeader = HeaderMatFormItemBinding.bind(companyDetailEventCorrHeader);

      id = R.id.company_detail_event_count_textview;
      View companyDetailEventCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailEventCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_companyDetailEventCountTextview = ViewItemBadgeRowBinding.bind(companyDetailEventCountTextview);

      id = R.id.company_detail_name_textview;
      View companyDetailNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailNameTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleClickableBinding binding_companyDetailNameTextview = ViewItem2lineTitleClickableBinding.bind(companyDetailNameTextview);

      id = R.id.company_detail_office_divider;
      ImageView companyDetailOfficeDivider = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailOfficeDivider == null) {
        break missingId;
      }

      id = R.id.company_detail_office_header;
      View companyDetailOfficeHeader = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailOfficeHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_companyDetailOfficeHeader = HeaderMatFormItemBinding.bind(companyDetailOfficeHeader);

      id = R.id.company_detail_office_recycler;
      RecyclerView companyDetailOfficeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailOfficeRecycler == null) {
        break missingId;
      }

      id = R.id.company_detail_phone_divider;
      ImageView companyDetailPhoneDivider = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailPhoneDivider == null) {
        break missingId;
      }

      id = R.id.company_detail_phone_header;
      View companyDetailPhoneHeader = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailPhoneHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_companyDetailPhoneHeader = HeaderMatFormItemBinding.bind(companyDetailPhoneHeader);

      id = R.id.company_detail_phone_recycler;
      RecyclerView companyDetailPhoneRecycler = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailPhoneRecycler == null) {
        break missingId;
      }

      id = R.id.company_detail_website_divider;
      ImageView companyDetailWebsiteDivider = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailWebsiteDivider == null) {
        break missingId;
      }

      id = R.id.company_detail_website_textview;
      View companyDetailWebsiteTextview = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailWebsiteTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleClickableBinding binding_companyDetailWebsiteTextview = ViewItem2lineTitleClickableBinding.bind(companyDetailWebsiteTextview);

      // The cast requires the root to be a NestedScrollView; any other root type fails here, after
      // all children were already found.
      return new CompanyDetailLayoutBinding((NestedScrollView) rootView,
          binding_companyDetailAddressTextview, binding_companyDetailCompanyInfoHeader,
          companyDetailContactDivider, binding_companyDetailContactHeader,
          companyDetailContactRecycler, binding_companyDetailCorrespondenceCountTextview,
          binding_companyDetailEventCorrHeader, binding_companyDetailEventCountTextview,
          binding_companyDetailNameTextview, companyDetailOfficeDivider,
          binding_companyDetailOfficeHeader, companyDetailOfficeRecycler, companyDetailPhoneDivider,
          binding_companyDetailPhoneHeader, companyDetailPhoneRecycler, companyDetailWebsiteDivider,
          binding_companyDetailWebsiteTextview);
    }
    // Converts the saved id into its full resource name, so the NullPointerException message
    // identifies which required view the layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
