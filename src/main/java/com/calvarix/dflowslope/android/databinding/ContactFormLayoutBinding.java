/*
 * Wraps the contact form's view tree, a NestedScrollView root holding name, title, company,
 * address, email and phone sections, and exposes each section as a typed field. inflate builds the
 * view from the contact_form_layout resource and hands it to bind. bind looks up every required
 * child by resource id, wraps each included row in its own binding class, and only then calls the
 * private constructor. If a child is missing, bind stops with a NullPointerException naming that
 * id, so a built instance has every public field set. Instances hold view references and no other
 * state.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

/**
 * Every field is final and is set once in the constructor. Callers reach the form's sections
 * through these fields instead of searching the view tree themselves.
 */
public final class ContactFormLayoutBinding {
  /**
   * Root of the whole form. It is private and exposed through getRoot, so callers receive the
   * scroll container to place on screen.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The email and phone add actions are row bindings that wrap an included icon-row layout, not
   * single widgets.
   */
  @NonNull
  public final MaterialFormItemIconRowBinding contactFormAddEmail;

  @NonNull
  public final MaterialFormItemIconRowBinding contactFormAddPhoneNumber;

  /**
   * Text-entry rows such as city, names, streets, title and zip share one inline edit-text row
   * binding type. The rows differ only by which included view they wrap.
   */
  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding contactFormCity;

  /**
   * Company is a clickable row rather than an edit-text row, so its value is not typed in place.
   */
  @NonNull
  public final MaterialFormItemClickableRowBinding contactFormCompany;

  @NonNull
  public final HeaderMatFormItemBinding contactFormContactAddressHeader;

  @NonNull
  public final HeaderMatFormItemBinding contactFormContactInfoHeader;

  /**
   * Country, office, state and type each wrap an included spinner row binding.
   */
  @NonNull
  public final MaterialFormItemSpinnerBinding contactFormCountry;

  /**
   * The email and phone lists are plain RecyclerViews with no adapter set here. Code using this
   * binding must attach an adapter before any items appear.
   */
  @NonNull
  public final RecyclerView contactFormEmailRecycler;

  @NonNull
  public final HeaderMatFormItemBinding contactFormEmailsHeader;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding contactFormFirstName;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding contactFormLastName;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding contactFormNickName;

  @NonNull
  public final MaterialFormItemSpinnerBinding contactFormOffice;

  @NonNull
  public final HeaderMatFormItemBinding contactFormPhoneNumbersHeader;

  @NonNull
  public final RecyclerView contactFormPhoneRecycler;

  @NonNull
  public final MaterialFormItemSpinnerBinding contactFormState;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding contactFormStreet1;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding contactFormStreet2;

  /**
   * These are the LinearLayout containers around the second and third street rows. They are held
   * apart from the contactFormStreet2 and contactFormStreet3 row bindings so the containers
   * themselves can be reached.
   */
  @NonNull
  public final LinearLayout contactFormStreet2Layout;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding contactFormStreet3;

  @NonNull
  public final LinearLayout contactFormStreet3Layout;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding contactFormTitle;

  @NonNull
  public final MaterialFormItemSpinnerBinding contactFormType;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding contactFormZip;

  /**
   * Private, so only bind can build an instance, and only after its null checks pass. The
   * constructor stores the references without checking them again.
   */
  private ContactFormLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialFormItemIconRowBinding contactFormAddEmail,
      @NonNull MaterialFormItemIconRowBinding contactFormAddPhoneNumber,
      @NonNull MaterialFormItemEditTextInlineRowBinding contactFormCity,
      @NonNull MaterialFormItemClickableRowBinding contactFormCompany,
      @NonNull HeaderMatFormItemBinding contactFormContactAddressHeader,
      @NonNull HeaderMatFormItemBinding contactFormContactInfoHeader,
      @NonNull MaterialFormItemSpinnerBinding contactFormCountry,
      @NonNull RecyclerView contactFormEmailRecycler,
      @NonNull HeaderMatFormItemBinding contactFormEmailsHeader,
      @NonNull MaterialFormItemEditTextInlineRowBinding contactFormFirstName,
      @NonNull MaterialFormItemEditTextInlineRowBinding contactFormLastName,
      @NonNull NestedScrollView contactFormNestedScrollView,
      @NonNull MaterialFormItemEditTextInlineRowBinding contactFormNickName,
      @NonNull MaterialFormItemSpinnerBinding contactFormOffice,
      @NonNull HeaderMatFormItemBinding contactFormPhoneNumbersHeader,
      @NonNull RecyclerView contactFormPhoneRecycler,
      @NonNull MaterialFormItemSpinnerBinding contactFormState,
      @NonNull MaterialFormItemEditTextInlineRowBinding contactFormStreet1,
      @NonNull MaterialFormItemEditTextInlineRowBinding contactFormStreet2,
      @NonNull LinearLayout contactFormStreet2Layout,
      @NonNull MaterialFormItemEditTextInlineRowBinding contactFormStreet3,
      @NonNull LinearLayout contactFormStreet3Layout,
      @NonNull MaterialFormItemEditTextInlineRowBinding contactFormTitle,
      @NonNull MaterialFormItemSpinnerBinding contactFormType,
      @NonNull MaterialFormItemEditTextInlineRowBinding contactFormZip) {
    this.rootView = rootView;
    this.contactFormAddEmail = contactFormAddEmail;
    this.contactFormAddPhoneNumber = contactFormAddPhoneNumber;
    this.contactFormCity = contactFormCity;
    this.contactFormCompany = contactFormCompany;
    this.contactFormContactAddressHeader = contactFormContactAddressHeader;
    this.contactFormContactInfoHeader = contactFormContactInfoHeader;
    this.contactFormCountry = contactFormCountry;
    this.contactFormEmailRecycler = contactFormEmailRecycler;
    this.contactFormEmailsHeader = contactFormEmailsHeader;
    this.contactFormFirstName = contactFormFirstName;
    this.contactFormLastName = contactFormLastName;
    this.contactFormNickName = contactFormNickName;
    this.contactFormOffice = contactFormOffice;
    this.contactFormPhoneNumbersHeader = contactFormPhoneNumbersHeader;
    this.contactFormPhoneRecycler = contactFormPhoneRecycler;
    this.contactFormState = contactFormState;
    this.contactFormStreet1 = contactFormStreet1;
    this.contactFormStreet2 = contactFormStreet2;
    this.contactFormStreet2Layout = contactFormStreet2Layout;
    this.contactFormStreet3 = contactFormStreet3;
    this.contactFormStreet3Layout = contactFormStreet3Layout;
    this.contactFormTitle = contactFormTitle;
    this.contactFormType = contactFormType;
    this.contactFormZip = contactFormZip;
  }

  /**
   * Returns the same view passed to bind, already typed as NestedScrollView, so callers need no
   * cast.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach forced to false, because inflate with true returns the parent instead of
   * the new view, and bind needs the new root. The parent's layout params still apply during
   * inflation. When attachToParent is true, the root is added to parent here, so parent must then
   * be non-null.
   */
  @NonNull
  public static ContactFormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_form_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in a fixed order with ViewBindings.findChildViewById below rootView. It
   * stops at the first child that cannot be found.
   */
  @NonNull
  public static ContactFormLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // Labeled block: every successful path ends in the return inside it. Reaching the code after
    // the block therefore means a lookup broke out, and id still holds the id that failed.
    missingId: {
      // Example: if the layout has no contact_form_add_email view, the lookup returns null and the
      // block exits with id equal to R.id.contact_form_add_email. The exception message then names
      // that resource.
      id = R.id.contact_form_add_email;
      View contactFormAddEmail = ViewBindings.findChildViewById(rootView, id);
      if (contactFormAddEmail == null) {
        break missingId;
      }
      // Each included row is bound as soon as it is found. A row binding can therefore be built
      // while a later lookup still fails, and in that case it is simply dropped with the thrown
      // exception.
      MaterialFormItemIconRowBinding binding_contactFormAddEmail = MaterialFormItemIconRowBinding.bind(contactFormAddEmail);

      id = R.id.contact_form_add_phone_number;
      View contactFormAddPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (contactFormAddPhoneNumber == null) {
        break missingId;
      }
      MaterialFormItemIconRowBinding binding_contactFormAddPhoneNumber = MaterialFormItemIconRowBinding.bind(contactFormAddPhoneNumber);

      id = R.id.contact_form_city;
      View contactFormCity = ViewBindings.findChildViewById(rootView, id);
      if (contactFormCity == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_contactFormCity = MaterialFormItemEditTextInlineRowBinding.bind(contactFormCity);

      id = R.id.contact_form_company;
      View contactFormCompany = ViewBindings.findChildViewById(rootView, id);
      if (contactFormCompany == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_contactFormCompany = MaterialFormItemClickableRowBinding.bind(contactFormCompany);

      id = R.id.contact_form_contact_address_header;
      View contactFormContactAddressHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactFormContactAddressHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_contactFormContactAddressHeader = HeaderMatFormItemBinding.bind(contactFormContactAddressHeader);

      id = R.id.contact_form_contact_info_header;
      View contactFormContactInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactFormContactInfoHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_contactFormContactInfoHeader = HeaderMatFormItemBinding.bind(contactFormContactInfoHeader);

      id = R.id.contact_form_country;
      View contactFormCountry = ViewBindings.findChildViewById(rootView, id);
      if (contactFormCountry == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_contactFormCountry = MaterialFormItemSpinnerBinding.bind(contactFormCountry);

      id = R.id.contact_form_email_recycler;
      // The recyclers and the two street containers are kept as the views themselves, with no
      // nested binding. The generic return of findChildViewById is assigned straight to
      // RecyclerView, so a view of another class under this id throws ClassCastException here
      // instead of the missing-view message.
      RecyclerView contactFormEmailRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contactFormEmailRecycler == null) {
        break missingId;
      }

      id = R.id.contact_form_emails_header;
      View contactFormEmailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactFormEmailsHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_contactFormEmailsHeader = HeaderMatFormItemBinding.bind(contactFormEmailsHeader);

      id = R.id.contact_form_first_name;
      View contactFormFirstName = ViewBindings.findChildViewById(rootView, id);
      if (contactFormFirstName == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_contactFormFirstName = MaterialFormItemEditTextInlineRowBinding.bind(contactFormFirstName);

      id = R.id.contact_form_last_name;
      View contactFormLastName = ViewBindings.findChildViewById(rootView, id);
      if (contactFormLastName == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_contactFormLastName = MaterialFormItemEditTextInlineRowBinding.bind(contactFormLastName);

      // The root itself serves as the scroll view. This cast throws ClassCastException if bind is
      // given a root that is not a NestedScrollView, and that happens only after all earlier
      // lookups have passed.
      NestedScrollView contactFormNestedScrollView = (NestedScrollView) rootView;

      id = R.id.contact_form_nick_name;
      View contactFormNickName = ViewBindings.findChildViewById(rootView, id);
      if (contactFormNickName == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_contactFormNickName = MaterialFormItemEditTextInlineRowBinding.bind(contactFormNickName);

      id = R.id.contact_form_office;
      View contactFormOffice = ViewBindings.findChildViewById(rootView, id);
      if (contactFormOffice == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_contactFormOffice = MaterialFormItemSpinnerBinding.bind(contactFormOffice);

      id = R.id.contact_form_phone_numbers_header;
      View contactFormPhoneNumbersHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactFormPhoneNumbersHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_contactFormPhoneNumbersHeader = HeaderMatFormItemBinding.bind(contactFormPhoneNumbersHeader);

      id = R.id.contact_form_phone_recycler;
      RecyclerView contactFormPhoneRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contactFormPhoneRecycler == null) {
        break missingId;
      }

      id = R.id.contact_form_state;
      View contactFormState = ViewBindings.findChildViewById(rootView, id);
      if (contactFormState == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_contactFormState = MaterialFormItemSpinnerBinding.bind(contactFormState);

      id = R.id.contact_form_street1;
      View contactFormStreet1 = ViewBindings.findChildViewById(rootView, id);
      if (contactFormStreet1 == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_contactFormStreet1 = MaterialFormItemEditTextInlineRowBinding.bind(contactFormStreet1);

      id = R.id.contact_form_street2;
      View contactFormStreet2 = ViewBindings.findChildViewById(rootView, id);
      if (contactFormStreet2 == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_contactFormStreet2 = MaterialFormItemEditTextInlineRowBinding.bind(contactFormStreet2);

      id = R.id.contact_form_street2_layout;
      // As with the recyclers, a view under this id that is not a LinearLayout fails at this
      // assignment with ClassCastException, not with the missing-view message.
      LinearLayout contactFormStreet2Layout = ViewBindings.findChildViewById(rootView, id);
      if (contactFormStreet2Layout == null) {
        break missingId;
      }

      id = R.id.contact_form_street3;
      View contactFormStreet3 = ViewBindings.findChildViewById(rootView, id);
      if (contactFormStreet3 == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_contactFormStreet3 = MaterialFormItemEditTextInlineRowBinding.bind(contactFormStreet3);

      id = R.id.contact_form_street3_layout;
      LinearLayout contactFormStreet3Layout = ViewBindings.findChildViewById(rootView, id);
      if (contactFormStreet3Layout == null) {
        break missingId;
      }

      id = R.id.contact_form_title;
      View contactFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactFormTitle == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_contactFormTitle = MaterialFormItemEditTextInlineRowBinding.bind(contactFormTitle);

      id = R.id.contact_form_type;
      View contactFormType = ViewBindings.findChildViewById(rootView, id);
      if (contactFormType == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_contactFormType = MaterialFormItemSpinnerBinding.bind(contactFormType);

      id = R.id.contact_form_zip;
      View contactFormZip = ViewBindings.findChildViewById(rootView, id);
      if (contactFormZip == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_contactFormZip = MaterialFormItemEditTextInlineRowBinding.bind(contactFormZip);

      // Reached only when all lookups succeed. The root is cast to NestedScrollView again for the
      // private rootView field.
      return new ContactFormLayoutBinding((NestedScrollView) rootView, binding_contactFormAddEmail,
          binding_contactFormAddPhoneNumber, binding_contactFormCity, binding_contactFormCompany,
          binding_contactFormContactAddressHeader, binding_contactFormContactInfoHeader,
          binding_contactFormCountry, contactFormEmailRecycler, binding_contactFormEmailsHeader,
          binding_contactFormFirstName, binding_contactFormLastName, contactFormNestedScrollView,
          binding_contactFormNickName, binding_contactFormOffice, binding_contactFormPhoneNumbersHeader,
          contactFormPhoneRecycler, binding_contactFormState, binding_contactFormStreet1,
          binding_contactFormStreet2, contactFormStreet2Layout, binding_contactFormStreet3,
          contactFormStreet3Layout, binding_contactFormTitle, binding_contactFormType,
          binding_contactFormZip);
    }
    // getResourceName turns the failed numeric id into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it. It signals that the layout
    // and this class disagree about which children exist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
