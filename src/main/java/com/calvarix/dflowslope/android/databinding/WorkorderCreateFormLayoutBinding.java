/*
 * Maps the work-order creation form's inflated view tree onto typed fields, so callers can reach
 * each row without their own findViewById calls. A caller gets an instance either from inflate,
 * which inflates the workorder_create_form_layout resource and can add it to a parent, or from
 * bind, which takes a root that is already inflated. bind looks up every required id in a fixed
 * order, wraps included row views in their own binding types, and only then builds the instance
 * through the private constructor. If any id is absent, the lookup stops at that id and an
 * exception naming it is thrown, so a returned object always has every field set. The root is
 * expected to be a ScrollView.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.calvarix.dflowslope.android.R;

/**
 * Holds one final reference per bound view. Instances come only through bind, directly or via
 * inflate, because the constructor is private and bind is its sole caller.
 */
public final class WorkorderCreateFormLayoutBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. It is the same object passed
   * to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Plain container views such as this one are stored as found, with no nested binding, so only
   * the LinearLayout itself is reachable through the field.
   */
  @NonNull
  public final LinearLayout additionalInfoLayout;

  /**
   * The two RecyclerView fields give direct access to the lists. Nothing in this class sets an
   * adapter or layout manager on them, so that is left to the caller.
   */
  @NonNull
  public final RecyclerView areasRecycler;

  @NonNull
  public final LinearLayout invoiceToLayout;

  @NonNull
  public final LinearLayout invoiceToOfficeLayout;

  @NonNull
  public final RecyclerView locksRecycler;

  /**
   * Fields of a Binding type wrap an included row. The row's root view was found by id and then
   * passed to that type's static bind, so its inner views are reached through this object rather
   * than through the form root.
   */
  @NonNull
  public final MaterialFormItemIconRowBinding woFormAddArea;

  @NonNull
  public final MaterialFormItemIconRowBinding woFormAddLock;

  /**
   * Four fields share HeaderMatFormItemBinding, so each header is a separate instance of the same
   * row structure.
   */
  @NonNull
  public final HeaderMatFormItemBinding woFormAdditionalInfoHeader;

  /**
   * Eleven fields use MaterialFormItemClickableRowBinding, from alternate report-to through status
   * date. Each is its own instance bound to a different view id.
   */
  @NonNull
  public final MaterialFormItemClickableRowBinding woFormAltReportTo;

  /**
   * Two fields, this one and woFormClientWoPoNum, use the inline edit-text row binding.
   */
  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding woFormAltWoNum;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormBuilding;

  @NonNull
  public final HeaderMatFormItemBinding woFormBuildingAreasHeader;

  @NonNull
  public final MaterialFormItemEditTextInlineRowBinding woFormClientWoPoNum;

  /**
   * Nine fields share MaterialFormItemSpinnerBinding. This one is bound from the id
   * wo_form_custom, not from wo_form_custom_layout, which is held separately below as a
   * LinearLayout.
   */
  @NonNull
  public final MaterialFormItemSpinnerBinding woFormCustom;

  /**
   * woFormCustomLayout, woFormDeptLayout and woFormLocationLayout are stored as bare LinearLayout
   * views, next to the spinner rows with matching names.
   */
  @NonNull
  public final LinearLayout woFormCustomLayout;

  @NonNull
  public final MaterialFormItemSpinnerBinding woFormCustomerPo;

  @NonNull
  public final MaterialFormItemSpinnerBinding woFormDepartment;

  @NonNull
  public final LinearLayout woFormDeptLayout;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormDirectQuestionsTo;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormDivision;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormFinancialResp;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormInvoiceTo;

  @NonNull
  public final MaterialFormItemSpinnerBinding woFormInvoiceToOffice;

  @NonNull
  public final MaterialFormItemSpinnerBinding woFormLocation;

  @NonNull
  public final LinearLayout woFormLocationLayout;

  @NonNull
  public final HeaderMatFormItemBinding woFormLocksHeader;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormReportTo;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormReportedBy;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormSalesperson;

  @NonNull
  public final MaterialFormItemSpinnerBinding woFormSource;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormStatus;

  @NonNull
  public final MaterialFormItemClickableRowBinding woFormStatusDate;

  @NonNull
  public final MaterialFormItemSpinnerBinding woFormSubsource;

  @NonNull
  public final MaterialFormItemSpinnerBinding woFormSubtype;

  @NonNull
  public final MaterialFormItemSpinnerBinding woFormType;

  @NonNull
  public final HeaderMatFormItemBinding woFormWoInfoHeader;

  /**
   * This field and woFormWorkNotes are the only two that use the vertically aligned clickable row
   * binding.
   */
  @NonNull
  public final MaterialFormItemVerticalAlignedClickableRowBinding woFormWorkDesc;

  @NonNull
  public final MaterialFormItemVerticalAlignedClickableRowBinding woFormWorkNotes;

  /**
   * Stores each argument unchanged and performs no checks. The NonNull marks hold only because
   * bind, its only caller, has already rejected any missing view.
   */
  private WorkorderCreateFormLayoutBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout additionalInfoLayout, @NonNull RecyclerView areasRecycler,
      @NonNull LinearLayout invoiceToLayout, @NonNull LinearLayout invoiceToOfficeLayout,
      @NonNull RecyclerView locksRecycler, @NonNull MaterialFormItemIconRowBinding woFormAddArea,
      @NonNull MaterialFormItemIconRowBinding woFormAddLock,
      @NonNull HeaderMatFormItemBinding woFormAdditionalInfoHeader,
      @NonNull MaterialFormItemClickableRowBinding woFormAltReportTo,
      @NonNull MaterialFormItemEditTextInlineRowBinding woFormAltWoNum,
      @NonNull MaterialFormItemClickableRowBinding woFormBuilding,
      @NonNull HeaderMatFormItemBinding woFormBuildingAreasHeader,
      @NonNull MaterialFormItemEditTextInlineRowBinding woFormClientWoPoNum,
      @NonNull MaterialFormItemSpinnerBinding woFormCustom,
      @NonNull LinearLayout woFormCustomLayout,
      @NonNull MaterialFormItemSpinnerBinding woFormCustomerPo,
      @NonNull MaterialFormItemSpinnerBinding woFormDepartment,
      @NonNull LinearLayout woFormDeptLayout,
      @NonNull MaterialFormItemClickableRowBinding woFormDirectQuestionsTo,
      @NonNull MaterialFormItemClickableRowBinding woFormDivision,
      @NonNull MaterialFormItemClickableRowBinding woFormFinancialResp,
      @NonNull MaterialFormItemClickableRowBinding woFormInvoiceTo,
      @NonNull MaterialFormItemSpinnerBinding woFormInvoiceToOffice,
      @NonNull MaterialFormItemSpinnerBinding woFormLocation,
      @NonNull LinearLayout woFormLocationLayout,
      @NonNull HeaderMatFormItemBinding woFormLocksHeader,
      @NonNull MaterialFormItemClickableRowBinding woFormReportTo,
      @NonNull MaterialFormItemClickableRowBinding woFormReportedBy,
      @NonNull MaterialFormItemClickableRowBinding woFormSalesperson,
      @NonNull MaterialFormItemSpinnerBinding woFormSource,
      @NonNull MaterialFormItemClickableRowBinding woFormStatus,
      @NonNull MaterialFormItemClickableRowBinding woFormStatusDate,
      @NonNull MaterialFormItemSpinnerBinding woFormSubsource,
      @NonNull MaterialFormItemSpinnerBinding woFormSubtype,
      @NonNull MaterialFormItemSpinnerBinding woFormType,
      @NonNull HeaderMatFormItemBinding woFormWoInfoHeader,
      @NonNull MaterialFormItemVerticalAlignedClickableRowBinding woFormWorkDesc,
      @NonNull MaterialFormItemVerticalAlignedClickableRowBinding woFormWorkNotes) {
    this.rootView = rootView;
    this.additionalInfoLayout = additionalInfoLayout;
    this.areasRecycler = areasRecycler;
    this.invoiceToLayout = invoiceToLayout;
    this.invoiceToOfficeLayout = invoiceToOfficeLayout;
    this.locksRecycler = locksRecycler;
    this.woFormAddArea = woFormAddArea;
    this.woFormAddLock = woFormAddLock;
    this.woFormAdditionalInfoHeader = woFormAdditionalInfoHeader;
    this.woFormAltReportTo = woFormAltReportTo;
    this.woFormAltWoNum = woFormAltWoNum;
    this.woFormBuilding = woFormBuilding;
    this.woFormBuildingAreasHeader = woFormBuildingAreasHeader;
    this.woFormClientWoPoNum = woFormClientWoPoNum;
    this.woFormCustom = woFormCustom;
    this.woFormCustomLayout = woFormCustomLayout;
    this.woFormCustomerPo = woFormCustomerPo;
    this.woFormDepartment = woFormDepartment;
    this.woFormDeptLayout = woFormDeptLayout;
    this.woFormDirectQuestionsTo = woFormDirectQuestionsTo;
    this.woFormDivision = woFormDivision;
    this.woFormFinancialResp = woFormFinancialResp;
    this.woFormInvoiceTo = woFormInvoiceTo;
    this.woFormInvoiceToOffice = woFormInvoiceToOffice;
    this.woFormLocation = woFormLocation;
    this.woFormLocationLayout = woFormLocationLayout;
    this.woFormLocksHeader = woFormLocksHeader;
    this.woFormReportTo = woFormReportTo;
    this.woFormReportedBy = woFormReportedBy;
    this.woFormSalesperson = woFormSalesperson;
    this.woFormSource = woFormSource;
    this.woFormStatus = woFormStatus;
    this.woFormStatusDate = woFormStatusDate;
    this.woFormSubsource = woFormSubsource;
    this.woFormSubtype = woFormSubtype;
    this.woFormType = woFormType;
    this.woFormWoInfoHeader = woFormWoInfoHeader;
    this.woFormWorkDesc = woFormWorkDesc;
    this.woFormWorkNotes = woFormWorkNotes;
  }

  /**
   * Returns the same root view that bind received. When the binding came from inflate, this is the
   * freshly inflated view, already added to parent if attachToParent was true.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates the form layout and binds it in one step. parent may be null only when attachToParent
   * is false, because addView is called on it otherwise.
   */
  @NonNull
  public static WorkorderCreateFormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while parent can still supply
    // layout parameters for the root. The call therefore returns the inflated root rather than the
    // parent; attachment, if wanted, happens next.
    View root = inflater.inflate(R.layout.workorder_create_form_layout, parent, false);
    if (attachToParent) {
      // Runs only after inflation. With attachToParent true and a null parent, this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing id throws after the view has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Resolves every required child of rootView by id and returns a fully populated binding, or
   * throws if any id is missing. rootView must be this layout's root, since it is cast to
   * ScrollView at the end.
   */
  @NonNull
  public static WorkorderCreateFormLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. It is assigned before each search, so after a break it still
    // names the view that was not found.
    int id;
    // Labelled block: every failed lookup breaks out of it to the error path below, while the
    // success path returns from inside. Code after the block therefore runs only on failure.
    missingId: {
      id = R.id.additional_info_layout;
      // findChildViewById searches rootView's descendants and returns null when none carries the
      // id. Its generic return type is taken from the declared local type.
      LinearLayout additionalInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoLayout == null) {
        break missingId;
      }

      id = R.id.areas_recycler;
      // The result is typed as RecyclerView. A view with this id but another type would fail with
      // ClassCastException at this assignment rather than reach the missing-id error.
      RecyclerView areasRecycler = ViewBindings.findChildViewById(rootView, id);
      if (areasRecycler == null) {
        break missingId;
      }

      id = R.id.invoice_to_layout;
      LinearLayout invoiceToLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceToLayout == null) {
        break missingId;
      }

      id = R.id.invoice_to_office_layout;
      LinearLayout invoiceToOfficeLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceToOfficeLayout == null) {
        break missingId;
      }

      id = R.id.locks_recycler;
      RecyclerView locksRecycler = ViewBindings.findChildViewById(rootView, id);
      if (locksRecycler == null) {
        break missingId;
      }

      id = R.id.wo_form_add_area;
      // Included rows are first found as a plain View and wrapped only afterwards, because the
      // null check has to come before the nested bind call.
      View woFormAddArea = ViewBindings.findChildViewById(rootView, id);
      if (woFormAddArea == null) {
        break missingId;
      }
      // Wrapping happens right after the check. Any exception thrown by the nested bind is not
      // caught here and leaves this method directly, skipping the missing-id message.
      MaterialFormItemIconRowBinding binding_woFormAddArea = MaterialFormItemIconRowBinding.bind(woFormAddArea);

      id = R.id.wo_form_add_lock;
      View woFormAddLock = ViewBindings.findChildViewById(rootView, id);
      if (woFormAddLock == null) {
        break missingId;
      }
      MaterialFormItemIconRowBinding binding_woFormAddLock = MaterialFormItemIconRowBinding.bind(woFormAddLock);

      id = R.id.wo_form_additional_info_header;
      View woFormAdditionalInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (woFormAdditionalInfoHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_woFormAdditionalInfoHeader = HeaderMatFormItemBinding.bind(woFormAdditionalInfoHeader);

      id = R.id.wo_form_alt_report_to;
      View woFormAltReportTo = ViewBindings.findChildViewById(rootView, id);
      if (woFormAltReportTo == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormAltReportTo = MaterialFormItemClickableRowBinding.bind(woFormAltReportTo);

      id = R.id.wo_form_alt_wo_num;
      View woFormAltWoNum = ViewBindings.findChildViewById(rootView, id);
      if (woFormAltWoNum == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_woFormAltWoNum = MaterialFormItemEditTextInlineRowBinding.bind(woFormAltWoNum);

      id = R.id.wo_form_building;
      View woFormBuilding = ViewBindings.findChildViewById(rootView, id);
      if (woFormBuilding == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormBuilding = MaterialFormItemClickableRowBinding.bind(woFormBuilding);

      id = R.id.wo_form_building_areas_header;
      View woFormBuildingAreasHeader = ViewBindings.findChildViewById(rootView, id);
      if (woFormBuildingAreasHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_woFormBuildingAreasHeader = HeaderMatFormItemBinding.bind(woFormBuildingAreasHeader);

      id = R.id.wo_form_client_wo_po_num;
      View woFormClientWoPoNum = ViewBindings.findChildViewById(rootView, id);
      if (woFormClientWoPoNum == null) {
        break missingId;
      }
      MaterialFormItemEditTextInlineRowBinding binding_woFormClientWoPoNum = MaterialFormItemEditTextInlineRowBinding.bind(woFormClientWoPoNum);

      // Lookups run in a fixed order and the first missing id wins. If both wo_form_custom and
      // wo_form_status were absent, id would equal R.id.wo_form_custom at the break, and the
      // message would name only that one.
      id = R.id.wo_form_custom;
      View woFormCustom = ViewBindings.findChildViewById(rootView, id);
      if (woFormCustom == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_woFormCustom = MaterialFormItemSpinnerBinding.bind(woFormCustom);

      id = R.id.wo_form_custom_layout;
      // Containers like this one are null-checked but not wrapped, unlike the spinner row just
      // above.
      LinearLayout woFormCustomLayout = ViewBindings.findChildViewById(rootView, id);
      if (woFormCustomLayout == null) {
        break missingId;
      }

      id = R.id.wo_form_customer_po;
      View woFormCustomerPo = ViewBindings.findChildViewById(rootView, id);
      if (woFormCustomerPo == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_woFormCustomerPo = MaterialFormItemSpinnerBinding.bind(woFormCustomerPo);

      id = R.id.wo_form_department;
      View woFormDepartment = ViewBindings.findChildViewById(rootView, id);
      if (woFormDepartment == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_woFormDepartment = MaterialFormItemSpinnerBinding.bind(woFormDepartment);

      id = R.id.wo_form_dept_layout;
      LinearLayout woFormDeptLayout = ViewBindings.findChildViewById(rootView, id);
      if (woFormDeptLayout == null) {
        break missingId;
      }

      id = R.id.wo_form_direct_questions_to;
      View woFormDirectQuestionsTo = ViewBindings.findChildViewById(rootView, id);
      if (woFormDirectQuestionsTo == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormDirectQuestionsTo = MaterialFormItemClickableRowBinding.bind(woFormDirectQuestionsTo);

      id = R.id.wo_form_division;
      View woFormDivision = ViewBindings.findChildViewById(rootView, id);
      if (woFormDivision == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormDivision = MaterialFormItemClickableRowBinding.bind(woFormDivision);

      id = R.id.wo_form_financial_resp;
      View woFormFinancialResp = ViewBindings.findChildViewById(rootView, id);
      if (woFormFinancialResp == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormFinancialResp = MaterialFormItemClickableRowBinding.bind(woFormFinancialResp);

      id = R.id.wo_form_invoice_to;
      View woFormInvoiceTo = ViewBindings.findChildViewById(rootView, id);
      if (woFormInvoiceTo == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormInvoiceTo = MaterialFormItemClickableRowBinding.bind(woFormInvoiceTo);

      id = R.id.wo_form_invoice_to_office;
      View woFormInvoiceToOffice = ViewBindings.findChildViewById(rootView, id);
      if (woFormInvoiceToOffice == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_woFormInvoiceToOffice = MaterialFormItemSpinnerBinding.bind(woFormInvoiceToOffice);

      id = R.id.wo_form_location;
      View woFormLocation = ViewBindings.findChildViewById(rootView, id);
      if (woFormLocation == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_woFormLocation = MaterialFormItemSpinnerBinding.bind(woFormLocation);

      id = R.id.wo_form_location_layout;
      LinearLayout woFormLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (woFormLocationLayout == null) {
        break missingId;
      }

      id = R.id.wo_form_locks_header;
      View woFormLocksHeader = ViewBindings.findChildViewById(rootView, id);
      if (woFormLocksHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_woFormLocksHeader = HeaderMatFormItemBinding.bind(woFormLocksHeader);

      id = R.id.wo_form_report_to;
      View woFormReportTo = ViewBindings.findChildViewById(rootView, id);
      if (woFormReportTo == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormReportTo = MaterialFormItemClickableRowBinding.bind(woFormReportTo);

      id = R.id.wo_form_reported_by;
      View woFormReportedBy = ViewBindings.findChildViewById(rootView, id);
      if (woFormReportedBy == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormReportedBy = MaterialFormItemClickableRowBinding.bind(woFormReportedBy);

      id = R.id.wo_form_salesperson;
      View woFormSalesperson = ViewBindings.findChildViewById(rootView, id);
      if (woFormSalesperson == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormSalesperson = MaterialFormItemClickableRowBinding.bind(woFormSalesperson);

      id = R.id.wo_form_source;
      View woFormSource = ViewBindings.findChildViewById(rootView, id);
      if (woFormSource == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_woFormSource = MaterialFormItemSpinnerBinding.bind(woFormSource);

      id = R.id.wo_form_status;
      View woFormStatus = ViewBindings.findChildViewById(rootView, id);
      if (woFormStatus == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormStatus = MaterialFormItemClickableRowBinding.bind(woFormStatus);

      id = R.id.wo_form_status_date;
      View woFormStatusDate = ViewBindings.findChildViewById(rootView, id);
      if (woFormStatusDate == null) {
        break missingId;
      }
      MaterialFormItemClickableRowBinding binding_woFormStatusDate = MaterialFormItemClickableRowBinding.bind(woFormStatusDate);

      id = R.id.wo_form_subsource;
      View woFormSubsource = ViewBindings.findChildViewById(rootView, id);
      if (woFormSubsource == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_woFormSubsource = MaterialFormItemSpinnerBinding.bind(woFormSubsource);

      id = R.id.wo_form_subtype;
      View woFormSubtype = ViewBindings.findChildViewById(rootView, id);
      if (woFormSubtype == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_woFormSubtype = MaterialFormItemSpinnerBinding.bind(woFormSubtype);

      id = R.id.wo_form_type;
      View woFormType = ViewBindings.findChildViewById(rootView, id);
      if (woFormType == null) {
        break missingId;
      }
      MaterialFormItemSpinnerBinding binding_woFormType = MaterialFormItemSpinnerBinding.bind(woFormType);

      id = R.id.wo_form_wo_info_header;
      View woFormWoInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (woFormWoInfoHeader == null) {
        break missingId;
      }
      HeaderMatFormItemBinding binding_woFormWoInfoHeader = HeaderMatFormItemBinding.bind(woFormWoInfoHeader);

      id = R.id.wo_form_work_desc;
      View woFormWorkDesc = ViewBindings.findChildViewById(rootView, id);
      if (woFormWorkDesc == null) {
        break missingId;
      }
      MaterialFormItemVerticalAlignedClickableRowBinding binding_woFormWorkDesc = MaterialFormItemVerticalAlignedClickableRowBinding.bind(woFormWorkDesc);

      // Last lookup. Getting past its check means every required view was found.
      id = R.id.wo_form_work_notes;
      View woFormWorkNotes = ViewBindings.findChildViewById(rootView, id);
      if (woFormWorkNotes == null) {
        break missingId;
      }
      MaterialFormItemVerticalAlignedClickableRowBinding binding_woFormWorkNotes = MaterialFormItemVerticalAlignedClickableRowBinding.bind(woFormWorkNotes);

      // Reached only after all lookups succeed. The cast throws ClassCastException if rootView is
      // not a ScrollView, and that is raised here, not as a missing-id error. The argument order
      // must match the constructor's parameter list exactly: many parameters share a type, so a
      // swapped pair would still compile and bind the wrong rows.
      return new WorkorderCreateFormLayoutBinding((ScrollView) rootView, additionalInfoLayout,
          areasRecycler, invoiceToLayout, invoiceToOfficeLayout, locksRecycler,
          binding_woFormAddArea, binding_woFormAddLock, binding_woFormAdditionalInfoHeader,
          binding_woFormAltReportTo, binding_woFormAltWoNum, binding_woFormBuilding,
          binding_woFormBuildingAreasHeader, binding_woFormClientWoPoNum, binding_woFormCustom,
          woFormCustomLayout, binding_woFormCustomerPo, binding_woFormDepartment, woFormDeptLayout,
          binding_woFormDirectQuestionsTo, binding_woFormDivision, binding_woFormFinancialResp,
          binding_woFormInvoiceTo, binding_woFormInvoiceToOffice, binding_woFormLocation,
          woFormLocationLayout, binding_woFormLocksHeader, binding_woFormReportTo,
          binding_woFormReportedBy, binding_woFormSalesperson, binding_woFormSource,
          binding_woFormStatus, binding_woFormStatusDate, binding_woFormSubsource,
          binding_woFormSubtype, binding_woFormType, binding_woFormWoInfoHeader,
          binding_woFormWorkDesc, binding_woFormWorkNotes);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, for example com.calvarix.dflowslope.android:id/wo_form_location, so
    // the message names the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
