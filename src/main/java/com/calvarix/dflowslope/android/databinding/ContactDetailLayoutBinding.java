/*
 * Binds the contact detail layout's views to typed fields so callers can reach them without their
 * own id lookups. Callers either call inflate, which inflates the layout and then hands the root
 * to bind, or call bind on a root they already have. bind finds each of the 17 required children
 * by id in a fixed order and stops at the first one that is missing. Twelve of them are included
 * rows, and each of those is wrapped in its own row binding. The other five are kept as plain
 * views: three divider images and two lists.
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

/**
 * Instances come only from bind through the private constructor, so every public field is set and
 * non-null once a caller holds one.
 */
public final class ContactDetailLayoutBinding {
  /**
   * This is the scroll view that bind received, kept private and returned by getRoot so that
   * callers can attach or display the whole layout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView contactDetailAddressDivider;

  /**
   * Included rows are exposed as their own bindings rather than as raw views, so the row's inner
   * views are reached through this field's members.
   */
  @NonNull
  public final ViewItem2lineTitleClickableBinding contactDetailAddressTextview;

  @NonNull
  public final ViewItem2lineTitleClickableBinding contactDetailCompanyTextview;

  @NonNull
  public final HeaderMatFormItemBinding contactDetailContactInfoHeader;

  @NonNull
  public final ViewItemBadgeRowBinding contactDetailCorrespondenceCountTextview;

  @NonNull
  public final ImageView contactDetailEmailDivider;

  @NonNull
  public final HeaderMatFormItemBinding contactDetailEmailHeader;

  /**
   * The email and phone lists are exposed as bare RecyclerView fields, and nothing in this class
   * gives them an adapter or a layout manager.
   */
  @NonNull
  public final RecyclerView contactDetailEmailRecycler;

  @NonNull
  public final HeaderMatFormItemBinding contactDetailEventCorrHeader;

  @NonNull
  public final ViewItemBadgeRowBinding contactDetailEventCountTextview;

  @NonNull
  public final ViewItem2lineTitleClickableBinding contactDetailNicknameTextview;

  @NonNull
  public final ViewItem2lineTitleClickableBinding contactDetailOfficeTextview;

  @NonNull
  public final ImageView contactDetailPhoneDivider;

  @NonNull
  public final HeaderMatFormItemBinding contactDetailPhoneHeader;

  @NonNull
  public final RecyclerView contactDetailPhoneRecycler;

  @NonNull
  public final ViewItem2lineTitleClickableBinding contactDetailTitleTextview;

  @NonNull
  public final ViewItem2lineTitleClickableBinding contactDetailTypeTextview;

  /**
   * The constructor only stores its arguments, and bind is its only caller, which first checks
   * that each argument is non-null.
   */
  private ContactDetailLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView contactDetailAddressDivider,
      @NonNull ViewItem2lineTitleClickableBinding contactDetailAddressTextview,
      @NonNull ViewItem2lineTitleClickableBinding contactDetailCompanyTextview,
      @NonNull HeaderMatFormItemBinding contactDetailContactInfoHeader,
      @NonNull ViewItemBadgeRowBinding contactDetailCorrespondenceCountTextview,
      @NonNull ImageView contactDetailEmailDivider,
      @NonNull HeaderMatFormItemBinding contactDetailEmailHeader,
      @NonNull RecyclerView contactDetailEmailRecycler,
      @NonNull HeaderMatFormItemBinding contactDetailEventCorrHeader,
      @NonNull ViewItemBadgeRowBinding contactDetailEventCountTextview,
      @NonNull ViewItem2lineTitleClickableBinding contactDetailNicknameTextview,
      @NonNull ViewItem2lineTitleClickableBinding contactDetailOfficeTextview,
      @NonNull ImageView contactDetailPhoneDivider,
      @NonNull HeaderMatFormItemBinding contactDetailPhoneHeader,
      @NonNull RecyclerView contactDetailPhoneRecycler,
      @NonNull ViewItem2lineTitleClickableBinding contactDetailTitleTextview,
      @NonNull ViewItem2lineTitleClickableBinding contactDetailTypeTextview) {
    this.rootView = rootView;
    this.contactDetailAddressDivider = contactDetailAddressDivider;
    this.contactDetailAddressTextview = contactDetailAddressTextview;
    this.contactDetailCompanyTextview = contactDetailCompanyTextview;
    this.contactDetailContactInfoHeader = contactDetailContactInfoHeader;
    this.contactDetailCorrespondenceCountTextview = contactDetailCorrespondenceCountTextview;
    this.contactDetailEmailDivider = contactDetailEmailDivider;
    this.contactDetailEmailHeader = contactDetailEmailHeader;
    this.contactDetailEmailRecycler = contactDetailEmailRecycler;
    this.contactDetailEventCorrHeader = contactDetailEventCorrHeader;
    this.contactDetailEventCountTextview = contactDetailEventCountTextview;
    this.contactDetailNicknameTextview = contactDetailNicknameTextview;
    this.contactDetailOfficeTextview = contactDetailOfficeTextview;
    this.contactDetailPhoneDivider = contactDetailPhoneDivider;
    this.contactDetailPhoneHeader = contactDetailPhoneHeader;
    this.contactDetailPhoneRecycler = contactDetailPhoneRecycler;
    this.contactDetailTitleTextview = contactDetailTitleTextview;
    this.contactDetailTypeTextview = contactDetailTypeTextview;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated against the parent with attach set to false, so the parent still shapes
   * the root's layout params; the root is then added by hand only when asked. Callers that pass
   * true for attachToParent must also supply a parent.
   */
  @NonNull
  public static ContactDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so the returned binding wraps the same root that now sits in the
    // parent.
    return bind(root);
  }

  /**
   * Each lookup first stores its id in id and then breaks out of the labelled block when the view
   * is absent. Only the first missing view is reported, and the lookups after it never run.
   */
  @NonNull
  public static ContactDetailLayoutBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.contact_detail_address_divider;
      // The lookup's return type is inferred from the variable, so a view with this id that is not
      // an ImageView fails with a ClassCastException here rather than with the missing-view error.
      ImageView contactDetailAddressDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailAddressDivider == null) {
        break missingId;
      }

      id = R.id.contact_detail_address_textview;
      View contactDetailAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailAddressTextview == null) {
        break missingId;
      }
      // The included row is handed to its own bind, so a missing view inside the row fails in that
      // call, not in this block.
      ViewItem2lineTitleClickableBinding binding_contactDetailAddressTextview = ViewItem2lineTitleClickableBinding.bind(contactDetailAddressTextview);

      id = R.id.contact_detail_company_textview;
      View contactDetailCompanyTextview = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailCompanyTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleClickableBinding binding_contactDetailCompanyTextview = ViewItem2lineTitleClickableBinding.bind(contactDetailCompanyTextview);

      id = R.id.contact_detail_contact_info_header;
      View contactDetailContactInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailContactInfoHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_contactDetailContactInfoHeader = HeaderMatFormItemBinding.bind(contactDetailContactInfoHeader);

      id = R.id.contact_detail_correspondence_count_textview;
      View contactDetailCorrespondenceCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailCorrespondenceCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_contactDetailCorrespondenceCountTextview = ViewItemBadgeRowBinding.bind(contactDetailCorrespondenceCountTextview);

      id = R.id.contact_detail_email_divider;
      ImageView contactDetailEmailDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailEmailDivider == null) {
        break missingId;
      }

      id = R.id.contact_detail_email_header;
      View contactDetailEmailHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailEmailHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_contactDetailEmailHeader = HeaderMatFormItemBinding.bind(contactDetailEmailHeader);

      id = R.id.contact_detail_email_recycler;
      RecyclerView contactDetailEmailRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailEmailRecycler == null) {
        break missingId;
      }

      id = R.id.contact_detail_event_corr_header;
      View contactDetailEventCorrHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailEventCorrHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_contactDetailEventCorrHeader = HeaderMatFormItemBinding.bind(contactDetailEventCorrHeader);

      id = R.id.contact_detail_event_count_textview;
      View contactDetailEventCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailEventCountTextview == null) {
        break missingId;
      }
      ViewItemBadgeRowBinding binding_contactDetailEventCountTextview = ViewItemBadgeRowBinding.bind(contactDetailEventCountTextview);

      id = R.id.contact_detail_nickname_textview;
      View contactDetailNicknameTextview = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailNicknameTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleClickableBinding binding_contactDetailNicknameTextview = ViewItem2lineTitleClickableBinding.bind(contactDetailNicknameTextview);

      id = R.id.contact_detail_office_textview;
      View contactDetailOfficeTextview = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailOfficeTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleClickableBinding binding_contactDetailOfficeTextview = ViewItem2lineTitleClickableBinding.bind(contactDetailOfficeTextview);

      id = R.id.contact_detail_phone_divider;
      ImageView contactDetailPhoneDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailPhoneDivider == null) {
        break missingId;
      }

      id = R.id.contact_detail_phone_header;
      View contactDetailPhoneHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailPhoneHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_contactDetailPhoneHeader = HeaderMatFormItemBinding.bind(contactDetailPhoneHeader);

      id = R.id.contact_detail_phone_recycler;
      RecyclerView contactDetailPhoneRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailPhoneRecycler == null) {
        break missingId;
      }

      id = R.id.contact_detail_title_textview;
      View contactDetailTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailTitleTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleClickableBinding binding_contactDetailTitleTextview = ViewItem2lineTitleClickableBinding.bind(contactDetailTitleTextview);

      id = R.id.contact_detail_type_textview;
      View contactDetailTypeTextview = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailTypeTextview == null) {
        break missingId;
      }
      ViewItem2lineTitleClickableBinding binding_contactDetailTypeTextview = ViewItem2lineTitleClickableBinding.bind(contactDetailTypeTextview);

      // This line is reached only after all 17 lookups succeed. The root must itself be a
      // NestedScrollView, or the cast throws.
      return new ContactDetailLayoutBinding((NestedScrollView) rootView,
          contactDetailAddressDivider, binding_contactDetailAddressTextview,
          binding_contactDetailCompanyTextview, binding_contactDetailContactInfoHeader,
          binding_contactDetailCorrespondenceCountTextview, contactDetailEmailDivider,
          binding_contactDetailEmailHeader, contactDetailEmailRecycler,
          binding_contactDetailEventCorrHeader, binding_contactDetailEventCountTextview,
          binding_contactDetailNicknameTextview, binding_contactDetailOfficeTextview,
          contactDetailPhoneDivider, binding_contactDetailPhoneHeader, contactDetailPhoneRecycler,
          binding_contactDetailTitleTextview, binding_contactDetailTypeTextview);
    }
    // id still holds the id whose lookup failed. For example, if the email header is absent, the
    // last value stored was contact_detail_email_header, and getResourceName turns it into its
    // full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws instead of returning null, which keeps the NonNull promise made on
    // bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
