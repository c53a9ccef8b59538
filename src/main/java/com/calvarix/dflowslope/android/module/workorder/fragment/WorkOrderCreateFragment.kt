/*
 * Drives the work-order creation form by building each row of the layout in code, wiring spinners,
 * popup menus, a date picker and search navigation to a WorkOrderCreateViewModel scoped to the
 * host activity. Listeners write user choices into the view model, and observers bound to
 * viewLifecycleOwner redraw rows from its LiveData. Several observers also start follow-up
 * lookups: a type loads subtypes, a source loads subsources, and an invoice-to choice loads
 * offices or customer purchase orders. The create menu item checks the invoice-to office before
 * submitForm, and a non-null createdId then opens the detail activity. Leaving goes through a
 * confirmation dialog, and onDestroy resets the view model unless the activity is only being
 * recreated.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity
import com.calvarix.dflowslope.android.databinding.ChevronIconForBindableFormItemBinding
import com.calvarix.dflowslope.android.databinding.HeaderMatFormItemBinding
import com.calvarix.dflowslope.android.databinding.MaterialFormItemEditTextInlineRowBinding
import com.calvarix.dflowslope.android.databinding.WorkorderCreateFormLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactSearchViewModel
import com.calvarix.dflowslope.android.module.workorder.recyclerview.AreaRowViewItem
import com.calvarix.dflowslope.android.module.workorder.recyclerview.LockRowViewItem
import com.calvarix.dflowslope.android.module.workorder.recyclerview.adapter.WOFormAreaRowAdapter
import com.calvarix.dflowslope.android.module.workorder.recyclerview.adapter.WOFormLockRowAdapter
import com.calvarix.dflowslope.android.module.workorder.recyclerview.viewholder.WOFormAreaRowViewHolder
import com.calvarix.dflowslope.android.module.workorder.recyclerview.viewholder.WOFormLockRowViewHolder
import com.calvarix.dflowslope.android.module.workorder.viewmodel.WorkOrderCreateViewModel
import com.calvarix.dflowslope.android.module.workorder.viewmodel.WorkorderPreCreateViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.OnTextChangedWatcher
import com.calvarix.dflowslope.android.util.SpinnerOnItemSelectedListener
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.util.getIndexOfSpinnerItemInt
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import java.text.DateFormat
import java.util.Calendar

/**
 * Creation screen for a work order that also acts as the row listener for the area and lock lists,
 * so a row's remove action calls back into onRemoveArea or onRemoveLock. Row edits go into vm, and
 * the observers set up in onCreateView redraw the form from it.
 */
class WorkOrderCreateFragment : BaseNavHostFragment(), WOFormAreaRowViewHolder.AreaRowListener,
    WOFormLockRowViewHolder.LockRowListener {

    /**
     * Backing field for the view binding; it is set in onCreateView and set back to null in
     * onDestroy.
     */
    private var _binding: WorkorderCreateFormLayoutBinding? = null

    // Only valid between onCreateView and onDestroy.
    private val binding get() = _binding!!

    /**
     * Obtained from the activity's ViewModelProviders in onCreate, so every fragment hosted by the
     * same activity shares this instance and its values outlive the fragment.
     */
    lateinit var vm: WorkOrderCreateViewModel
    /**
     * Built by the referenceFragmentId observer and handed to the company or contact search screen
     * that the invoice-to popup opens.
     */
    lateinit var searchStrat: SearchStrategy
    /**
     * Activity-scoped like vm; the contact rows set its buildingId or divisionId just before
     * navigating to contact search.
     */
    lateinit var contactSearchVm: ContactSearchViewModel
    /**
     * Rebuilt on each contact-row click with a key that names the field being picked, such as
     * "reportedBy" or "salesperson", and passed in the navigation bundle.
     */
    lateinit var contactSearchStrat: SearchStrategy

    /**
     * Header of the collapsible additional-info section; toggleView reads its close chevron to
     * tell whether the section is open.
     */
    lateinit var additionalInfo: HeaderMatFormItemBinding

    /**
     * Container of the additional-info section whose visibility toggleView switches.
     */
    lateinit var additionalInfoLayout: View

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is not called, and the Back and Create items would
        // not appear.
        setHasOptionsMenu(true)
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Both view models come from the parent activity rather than the fragment, so contact and
        // company search screens on the same activity reach the same instances.
        vm = ViewModelProviders.of(parent).get(WorkOrderCreateViewModel::class.java)
        contactSearchVm = ViewModelProviders.of(parent).get(ContactSearchViewModel::class.java)
        // retrieve and searchKeys run on every onCreate of this fragment. The observers registered
        // in onCreateView pick up whatever they load.
        vm.retrieve()
        vm.searchKeys()
    }

    override fun onCreateOptionsMenu(menu:Menu, inflater:MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Item 1013 is matched explicitly in onOptionsItemSelected. Any other id, including 1004
        // below, falls into the submit branch.
        menu.add(0, 1013, 0, getString(R.string.label_back))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 1004, 1, getString(R.string.label_create))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Always returns true, so the menu event never reaches other handlers, even when validation
     * stops the submit.
     */
    override fun onOptionsItemSelected(item:MenuItem): Boolean {
        when (item.itemId) {
            1013 -> {
                // Focus is cleared before the back dialog so an open keyboard or edit is released
                // first.
                CommonUtil.clearFocusFragment(parent, view)
                fragmentBackPressed()
            }
            else -> {
                // A submit is attempted only when invoiceTo holds a value. For a company, an
                // office id is also required: null or 0 shows a toast and returns, and any other
                // id submits. For a root other than "company", the inner check is skipped and the
                // form is submitted directly.
                if (vm.invoiceTo.value != null) {
                    if (vm.invoiceTo.value!!.root == "company") {
                        if (vm.invoiceToOffice.value == null || vm.invoiceToOffice.value == 0) {
                            parent.showToast(getString(R.string.notification_please_select_office))
                            return true
                        }
                        else {
                            vm.submitForm()
                            return true
                        }
                    }
                    vm.submitForm()
                }
            }
        }
        return true
    }

    override fun onActivityCreated(savedInstanceState:Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Marks the workorder search item as the host's current navigation entry while the bottom
        // navigation stays hidden on this form.
        parent.menuItemId = R.id.navigation_workorder_search_activity
        parent.toggleBottomNav(false)
        setupBasicObservables(vm, parent)
        // onActivityCreated runs after onCreateView, so the referenceFragmentId observer is
        // already registered. This assignment therefore triggers it and builds searchStrat before
        // the user can open the invoice-to popup.
        vm.referenceFragmentId.value = R.id.workOrderCreateFragment
    }

    override fun onCreateView(
            inflater:LayoutInflater,
            container:ViewGroup?,
            savedInstanceState:Bundle?,
    ): View? {
        parent.setTitle(getString(R.string.title_fragment_workorder_create))

        changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)

        // Records this fragment's tag name on the host, using the TAGNAMES enum so the string
        // matches the enum constant.
        parent.fragTag = TAGNAMES.WorkOrderCreateFragment.name
        _binding = WorkorderCreateFormLayoutBinding.inflate(inflater, container, false)
        val wofSubView = binding.root

        binding.woFormWoInfoHeader.headerMatTextView.text = getString(R.string.label_workorder_info)

        val wofFormDivisionBinding = binding.woFormDivision

        // Division and building are display-only rows: their chevrons are hidden and no click
        // listener is set, so only the observers below ever change their text.
        ChevronIconForBindableFormItemBinding.bind(wofFormDivisionBinding.root).formItemRowChevron.visibility =
            View.GONE

        wofFormDivisionBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_division)

        val wofFormBuildingBinding = binding.woFormBuilding

        ChevronIconForBindableFormItemBinding.bind(wofFormBuildingBinding.root).formItemRowChevron.visibility =
            View.GONE

        wofFormBuildingBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_building)

        val wofFormTypeBinding = binding.woFormType

        wofFormTypeBinding.titleLayout.required.visibility = View.VISIBLE

        val typeSpinner = wofFormTypeBinding.materialFormItemSpinnerRowSpinner

        wofFormTypeBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_type)

        // Adapters start empty. Items arrive later from the typeList observer, which clears and
        // refills the adapter.
        val typeSpinnerAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)

        typeSpinnerAdapter.addAll(listOf())
        typeSpinner.adapter = typeSpinnerAdapter

        // The callback gets the adapter and this fragment; SpinnerOnItemSelectedListener forwards
        // spinner selections to it.
        val typeSelectionCallback =
            TypeSelectionCallback(typeSpinnerAdapter, this)

        typeSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(typeSelectionCallback)

        val wofFormSubtypeBinding = binding.woFormSubtype

        val subtypeSpinner = wofFormSubtypeBinding.materialFormItemSpinnerRowSpinner

        wofFormSubtypeBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_subtype)

        // Unlike type, the subtype adapter gets a "no selection" entry with id "0" each time the
        // subtype list is loaded.
        val subtypeSpinnerAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)

        subtypeSpinnerAdapter.addAll(listOf())
        subtypeSpinner.adapter = subtypeSpinnerAdapter

        val subtypeSelectionCallback =
            SubtypeSelectionCallback(subtypeSpinnerAdapter, this)

        subtypeSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(subtypeSelectionCallback)

        val wofFormStatusBinding = binding.woFormStatus

        wofFormStatusBinding.titleLayout.required.visibility = View.VISIBLE
        wofFormStatusBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_status)

        // The popup is anchored to the whole status row, so it opens next to that row.
        val statusPopup =
            PopupMenu(parent, wofFormStatusBinding.root)

        // Item ids 1 to 11 only order the entries; the selection handler reads the title, which is
        // the enum constant's name.
        statusPopup.menu.add(0, 1, 0, DfEnums.WorkOrderStatus.REPORTED.name)
        statusPopup.menu.add(0, 2, 0, DfEnums.WorkOrderStatus.SCHEDULED.name)
        statusPopup.menu.add(0, 3, 0, DfEnums.WorkOrderStatus.IN_PROGRESS.name)
        statusPopup.menu.add(0, 4, 0, DfEnums.WorkOrderStatus.COMPLETED.name)
        statusPopup.menu.add(0, 5, 0, DfEnums.WorkOrderStatus.ON_HOLD.name)
        statusPopup.menu.add(0, 6, 0, DfEnums.WorkOrderStatus.CANCELED.name)
        statusPopup.menu.add(0, 7, 0, DfEnums.WorkOrderStatus.ESTIMATE_REQUESTED.name)
        statusPopup.menu.add(0, 8, 0, DfEnums.WorkOrderStatus.ESTIMATE_COMPLETED.name)
        statusPopup.menu.add(0, 9, 0, DfEnums.WorkOrderStatus.BUDGETED_PROPOSED.name)
        statusPopup.menu.add(0, 10, 0, DfEnums.WorkOrderStatus.EXTENDED_BUDGET.name)
        statusPopup.menu.add(0, 11, 0, DfEnums.WorkOrderStatus.DECLINED.name)

        // Defaults to REPORTED only when nothing is stored, so a status already held by the shared
        // view model is kept.
        if (vm.status.value == null) {
            vm.status.value = DfEnums.WorkOrderStatus.REPORTED.name
        }

        wofFormStatusBinding.formItemRowContentLayout.setOnClickListener { v:View? ->
            statusPopup.show()
        }

        statusPopup.setOnMenuItemClickListener { menuItem:MenuItem ->
            vm.status.value = menuItem.title as String
            true
        }

        val wofFormStatusDateBinding = binding.woFormStatusDate

        val dateChevronBinding =
            ChevronIconForBindableFormItemBinding.bind(wofFormStatusDateBinding.root)

        wofFormStatusDateBinding.titleLayout.required.visibility = View.VISIBLE
        dateChevronBinding.formItemRowChevron.visibility = View.GONE
        wofFormStatusDateBinding.titleLayout.formItemTitleLabel.text =
            getString(R.string.label_status_date)

        // One Calendar instance is shared by the initial value, the click handler and the date
        // listener, so each pick starts from the last stored date.
        val calendar = Calendar.getInstance()

        if (vm.statusDate.value != null) {
            calendar.time = vm.statusDate.value
        }

        // Always written, even when unchanged, so statusDate is never null after this point and
        // its observer shows a date. With no prior value that date is the current moment.
        vm.statusDate.value = calendar.time

        wofFormStatusDateBinding.formItemRowContentLayout.setOnClickListener {
            val dateSetListener =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    calendar.set(year, monthOfYear, dayOfMonth)
                    vm.statusDate.value = calendar.time
                }

            // Re-seeding from the view model makes the dialog open on the stored date rather than
            // on whatever the calendar last held.
            if (vm.statusDate.value != null) {
                calendar.time = vm.statusDate.value
            }

            DatePickerDialog(
                parent,
                R.style.LegacyDateTimeDialogTheme,
                dateSetListener,
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH],
            ).show()
        }

        binding.woFormBuildingAreasHeader.headerMatTextView.text =
            getString(R.string.label_building_areas)

        val areaRecyclerView = binding.areasRecycler

        val rec =
            ContractUtil.makeStandardRecyclerView(areaRecyclerView, parent)

        val areaAdapter = WOFormAreaRowAdapter(parent, this)

        rec.adapter = areaAdapter

        // Existing selections are shown at once. The selectedAreasList observer below then clears
        // and refills the adapter with the same list when it delivers the current value.
        if (vm.selectedAreasList.value != null && vm.selectedAreasList.value!!.isNotEmpty()) {
            val newVals = vm.selectedAreasList.value!!.map {
                AreaRowViewItem(it.name, it.id)
            }
            areaAdapter.addItems(newVals)
        }

        val wofAddAreaBinding = binding.woFormAddArea

        wofAddAreaBinding.matFormItemIconRowTextView.text = getString(R.string.add_area)

        val wofFormReportedBy = binding.woFormReportedBy

        wofFormReportedBy.titleLayout.formItemTitleLabel.text = getString(R.string.label_reported_by)
        wofFormReportedBy.titleLayout.required.visibility = View.VISIBLE
        wofFormReportedBy.formItemRowContentLayout.setOnClickListener {
            // The strategy is rebuilt only when referenceFragmentId has a value, and the string
            // key tells the search which form field is being filled.
            if (vm.referenceFragmentId.value != null) {
                contactSearchStrat =
                    SearchStrategy(vm.referenceFragmentId.value!!, "reportedBy")
            }

            // Limits the contact search to the chosen building, using 0 when no building is set
            // yet.
            contactSearchVm.buildingId.value = vm.building.value?.rootId ?: 0

            parent.navController.navigate(
                R.id.contactSearchFragment,
                bundleOf("searchStrategy" to contactSearchStrat),
            )
        }

        // begin work desc
        val workDescRef = binding.woFormWorkDesc
        workDescRef.formItemTitleLabel.text = getString(R.string.label_work_desc)
        workDescRef.required.visibility = View.VISIBLE
        workDescRef.matClickableRowTextView.hint = getString(R.string.label_required)

        workDescRef.materialFormItemVerticalClickableRowLayout.setOnClickListener { view:View? ->
            makeEditTextIntent(vm.workDesc.value ?: "", 0, getString(R.string.label_work_desc))
        }
        // end work desc - observer below

        val financialRespRef = binding.woFormFinancialResp
        financialRespRef.titleLayout.formItemTitleLabel.text = getString(R.string.label_financial_resp)
        financialRespRef.titleLayout.required.visibility = View.VISIBLE

        // These two strings are both the popup titles and the values compared in the invoiceType
        // observer, so changing one here changes both ends.
        val intChargeConst = "INTERNAL CHARGE"
        val extChargeConst = "EXTERNAL CHARGE"

        val invoiceTypePopup = PopupMenu(parent, financialRespRef.root)

        invoiceTypePopup.menu.add(0, 1, 0, intChargeConst)
        invoiceTypePopup.menu.add(0, 2, 0, extChargeConst)

        // New forms default to an external charge, which keeps the invoice-to section visible.
        if (vm.invoiceType.value == null) {
            vm.invoiceType.value = extChargeConst
        }

        financialRespRef.formItemRowContentLayout.setOnClickListener { v:View? ->
            invoiceTypePopup.show()
        }

        invoiceTypePopup.setOnMenuItemClickListener { menuItem:MenuItem ->
            vm.invoiceType.value = menuItem.title as String
            true
        }

        val invoiceToRef = binding.woFormInvoiceTo
        invoiceToRef.titleLayout.formItemTitleLabel.text = getString(R.string.label_invoice_to)
        invoiceToRef.titleLayout.required.visibility = View.VISIBLE

        val invoiceToPopup = PopupMenu(parent, invoiceToRef.root)

        invoiceToPopup.menu.add(
            0,
            1,
            0,
            getString(R.string.title_activity_company_detail),
        )
        invoiceToPopup.menu.add(
            0,
            2,
            0,
            getString(R.string.title_activity_contact_detail),
        )

        invoiceToRef.formItemRowContentLayout.setOnClickListener { v:View? -> invoiceToPopup.show() }

        invoiceToPopup.setOnMenuItemClickListener { menuItem:MenuItem ->
            val bundle = bundleOf("searchStrategy" to searchStrat)
            if (menuItem.itemId == 1) {
                parent.navController.navigate(
                    R.id.companySearchFragment, bundle
                )
            } else {
                parent.navController.navigate(
                    R.id.contactSearchFragment, bundle
                )
            }
            true
        }

        val invoiceToOfficeRef = binding.woFormInvoiceToOffice
        invoiceToOfficeRef.titleLayout.formItemTitleLabel.text = getString(R.string.title_activity_office_detail)
        invoiceToOfficeRef.titleLayout.required.visibility = View.VISIBLE

        val invoiceToOfficeSpinner = invoiceToOfficeRef.materialFormItemSpinnerRowSpinner

        val invoiceToOfficeLayout = binding.invoiceToOfficeLayout
        // The office row stays hidden until the invoiceTo observer sees a company.
        invoiceToOfficeLayout.visibility = View.GONE

        val invoiceToOfficeSpinnerAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)

        // The office adapter has no "no selection" entry, so a loaded list always preselects a
        // real office or the first one.
        invoiceToOfficeSpinnerAdapter.addAll(listOf())
        invoiceToOfficeSpinner.adapter = invoiceToOfficeSpinnerAdapter

        val invoiceToOfficeSelectionCallback =
            InvoiceToOfficeSelectionCallback(invoiceToOfficeSpinnerAdapter, this)

        invoiceToOfficeSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(invoiceToOfficeSelectionCallback)

        additionalInfo = binding.woFormAdditionalInfoHeader
        additionalInfo.headerMatTextView.text =
            getString(R.string.label_additional_info)
        // Starts in the collapsed state: the close chevron is visible, and toggleView treats that
        // as closed.
        additionalInfo.formItemRowChevronClose.visibility = View.VISIBLE

        additionalInfo.headerMatFormItemLayout.setOnClickListener {
            toggleView()
        }

        additionalInfoLayout = binding.additionalInfoLayout

        // The section starts expanded only once a selection has been made, and the chevrons are
        // set to match.
        if (!vm.selectionMade) {
            additionalInfoLayout.visibility = View.GONE
        }
        else {
            additionalInfoLayout.visibility = View.VISIBLE
            additionalInfo.formItemRowChevronClose.visibility = View.GONE
            additionalInfo.formItemRowChevronOpen.visibility = View.VISIBLE
        }

        val deptLayoutRef = binding.woFormDeptLayout

        val deptRef = binding.woFormDepartment

        val departmentSpinner =
            deptRef.materialFormItemSpinnerRowSpinner

        deptRef.titleLayout.formItemTitleLabel.text = getString(R.string.label_department)

        // Department, location and custom rows stay hidden until their lists arrive; each list
        // observer then makes its row visible.
        deptLayoutRef.visibility = View.GONE

        val departmentSpinnerAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)

        departmentSpinnerAdapter.addAll(listOf())
        departmentSpinner.adapter = departmentSpinnerAdapter

        val departmentSelectionCallback =
            DepartmentSelectionCallback(departmentSpinnerAdapter, this)

        departmentSpinner.onItemSelectedListener =
            SpinnerOnItemSelectedListener(departmentSelectionCallback)

        val locLayoutRef = binding.woFormLocationLayout
        val locRef = binding.woFormLocation
        val locationSpinner =
            locRef.materialFormItemSpinnerRowSpinner

        locRef.titleLayout.formItemTitleLabel.text = getString(R.string.label_location)

        locLayoutRef.visibility = View.GONE

        val locationSpinnerAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)

        locationSpinnerAdapter.addAll(listOf())
        locationSpinner.adapter = locationSpinnerAdapter

        val locationSelectionCallback =
            LocationSelectionCallback(locationSpinnerAdapter, this)

        locationSpinner.onItemSelectedListener =
            SpinnerOnItemSelectedListener(locationSelectionCallback)

        val customLayoutRef = binding.woFormCustomLayout
        val customRef = binding.woFormCustom
        val customSpinner =
            customRef.materialFormItemSpinnerRowSpinner

        customRef.titleLayout.formItemTitleLabel.text = getString(R.string.label_custom)

        customLayoutRef.visibility = View.GONE

        val customSpinnerAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)

        customSpinnerAdapter.addAll(listOf())
        customSpinner.adapter = customSpinnerAdapter

        val customSelectionCallback = CustomSelectionCallback(customSpinnerAdapter, this)

        customSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(customSelectionCallback)

        val wofFormSourceBinding = binding.woFormSource
        val sourceSpinner =
            wofFormSourceBinding.materialFormItemSpinnerRowSpinner

        wofFormSourceBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_source)

        val sourceSpinnerAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)

        sourceSpinnerAdapter.addAll(listOf())
        sourceSpinner.adapter = sourceSpinnerAdapter

        val sourceSelectionCallback = SourceSelectionCallback(sourceSpinnerAdapter, this)

        sourceSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(sourceSelectionCallback)

        val wofFormSubsourceBinding = binding.woFormSubsource
        val subsourceSpinner =
            wofFormSubsourceBinding.materialFormItemSpinnerRowSpinner

        wofFormSubsourceBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_subsource)

        val subsourceSpinnerAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)

        subsourceSpinnerAdapter.addAll(listOf())
        subsourceSpinner.adapter = subsourceSpinnerAdapter

        val subsourceSelectionCallback = SubsourceSelectionCallback(subsourceSpinnerAdapter, this)

        subsourceSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(
            subsourceSelectionCallback
        )

        val salespersonRef = binding.woFormSalesperson

        salespersonRef.titleLayout.formItemTitleLabel.text = getString(R.string.label_salesperson)
        salespersonRef.formItemRowContentLayout.setOnClickListener {
            if (vm.referenceFragmentId.value != null) {
                contactSearchStrat =
                    SearchStrategy(vm.referenceFragmentId.value!!, "salesperson")
            }

            // Unlike the other contact rows, the salesperson search is limited by the division id
            // (first of the pair), with 0 when no division is set.
            contactSearchVm.divisionId.value = vm.division.value?.first ?: 0

            parent.navController.navigate(
                R.id.contactSearchFragment,
                bundleOf("searchStrategy" to contactSearchStrat),
            )
        }

        val directQsToRef = binding.woFormDirectQuestionsTo

        directQsToRef.titleLayout.formItemTitleLabel.text = getString(R.string.label_direct_questions_to)
        directQsToRef.formItemRowContentLayout.setOnClickListener {
            if (vm.referenceFragmentId.value != null) {
                contactSearchStrat =
                    SearchStrategy(vm.referenceFragmentId.value!!, "directQsTo")
            }

            contactSearchVm.buildingId.value = vm.building.value?.rootId ?: 0

            parent.navController.navigate(
                R.id.contactSearchFragment,
                bundleOf("searchStrategy" to contactSearchStrat),
            )
        }

        val reportToRef = binding.woFormReportTo

        reportToRef.titleLayout.formItemTitleLabel.text = getString(R.string.label_report_to)
        reportToRef.formItemRowContentLayout.setOnClickListener {
            if (vm.referenceFragmentId.value != null) {
                contactSearchStrat =
                    SearchStrategy(vm.referenceFragmentId.value!!, "reportTo")
            }

            contactSearchVm.buildingId.value = vm.building.value?.rootId ?: 0

            parent.navController.navigate(
                R.id.contactSearchFragment,
                bundleOf("searchStrategy" to contactSearchStrat),
            )
        }

        val altReportToRef = binding.woFormAltReportTo

        altReportToRef.titleLayout.formItemTitleLabel.text = getString(R.string.label_alternate_report_to)
        altReportToRef.formItemRowContentLayout.setOnClickListener {
            if (vm.referenceFragmentId.value != null) {
                contactSearchStrat =
                    SearchStrategy(vm.referenceFragmentId.value!!, "altReportTo")
            }

            contactSearchVm.buildingId.value = vm.building.value?.rootId ?: 0

            parent.navController.navigate(
                R.id.contactSearchFragment,
                bundleOf("searchStrategy" to contactSearchStrat),
            )
        }

        val wofAltIWoNumRef = binding.woFormAltWoNum.matEditTextRowEditText
        // The hint is the characters-required string formatted with "100" and the "optional"
        // label. Edits flow into vm.altWoNum through setupEditText's watcher.
        setupEditText(
            binding.woFormAltWoNum,
            wofAltIWoNumRef,
            getString(R.string.label_alt_wo_num),
            getString(
            R.string.hint_edit_text_characters_required,
            "100",
            getString(R.string.label_optional_no_paren),
        ),
            vm.altWoNum,
        )

        val wofFormCPOBinding = binding.woFormCustomerPo
        val customerPoSpinner =
            wofFormCPOBinding.materialFormItemSpinnerRowSpinner

        wofFormCPOBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_customer_po)

        val customerPoSpinnerAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)

        customerPoSpinnerAdapter.addAll(listOf())
        customerPoSpinner.adapter = customerPoSpinnerAdapter

        val customerPoSelectionCallback = CustomerPoSelectionCallback(customerPoSpinnerAdapter, this)

        customerPoSpinner.onItemSelectedListener =
            SpinnerOnItemSelectedListener(customerPoSelectionCallback)

        // Also written by the defaultClientWOPO observer when a customer PO is picked, so typed
        // text can be replaced by that PO's default value.
        val wofFormClientPONumRef = binding.woFormClientWoPoNum.matEditTextRowEditText
        setupEditText(
            binding.woFormClientWoPoNum,
            wofFormClientPONumRef,
            getString(R.string.label_client_wo_po),
            getString(
                R.string.hint_edit_text_characters_required,
                "100",
                getString(R.string.label_optional_no_paren),
            ),
            vm.clientWOPO,
        )

        val workNotesRef = binding.woFormWorkNotes
        workNotesRef.formItemTitleLabel.text = getString(R.string.label_work_notes)
        workNotesRef.matClickableRowTextView.hint = getString(R.string.label_optional)

        workNotesRef.materialFormItemVerticalClickableRowLayout.setOnClickListener { view:View? ->
            makeEditTextIntent(
                vm.workNotes.value ?: "",
                1,
                getString(R.string.label_work_notes),
            )
        }
        // end of work notes, with observer below

        binding.woFormLocksHeader.headerMatTextView.text = getString(R.string.label_locks)

        val locksRecyclerView = binding.locksRecycler

        val locksRec =
            ContractUtil.makeStandardRecyclerView(locksRecyclerView, parent)

        val locksAdapter = WOFormLockRowAdapter(parent, this)

        locksRec.adapter = locksAdapter

        val wofAddLockBinding = binding.woFormAddLock

        wofAddLockBinding.matFormItemIconRowTextView.text = getString(R.string.add_lock)

        // Each observer also checks that the fragment still has a view, and a null value leaves
        // the row's current text as it is.
        vm.division.observe(viewLifecycleOwner) {
            if (it != null && view != null) wofFormDivisionBinding.matClickableRowTextView.text =
                it.second
        }
        vm.building.observe(viewLifecycleOwner) {
            if (it != null && view != null) wofFormBuildingBinding.matClickableRowTextView.text =
                it.name
        }
        vm.typeList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                typeSpinnerAdapter.clear()
                // After refilling, the spinner is pointed back at the stored type id, using 0 when
                // none is stored.
                typeSpinnerAdapter.addAll(vm.typeList.value ?: listOf())
                typeSpinner.setSelection(getIndexOfSpinnerItemInt(typeSpinner, vm.type.value ?: 0))
            }
        }
        vm.type.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // Type changes drive the subtype lookup. Its result arrives through subtypeList
                // below, which keeps the stored subtype selected.
                vm.searchSubtypes(it)
            }
        }
        vm.subtypeList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                subtypeSpinnerAdapter.clear()
                // The "0" entry lets a stored subtype of 0 or null match the "no selection" row.
                subtypeSpinnerAdapter.add(FieldOption("0", getString(R.string.label_no_selection)))
                subtypeSpinnerAdapter.addAll(vm.subtypeList.value ?: listOf())
                subtypeSpinner.setSelection(
                    getIndexOfSpinnerItemInt(
                        subtypeSpinner,
                        vm.subtype.value ?: 0,
                    )
                )
            }
        }
        vm.status.observe(viewLifecycleOwner) {
            if (it != null && view != null) wofFormStatusBinding.matClickableRowTextView.text = it
        }
        vm.statusDate.observe(viewLifecycleOwner) {
            if (it != null && view != null) wofFormStatusDateBinding.matClickableRowTextView.text =
                DateFormat.getDateInstance().format(it)
        }

        val areaPopup = PopupMenu(parent, wofAddAreaBinding.root)
        vm.areasList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // The popup menu is rebuilt on each areasList change, with each area's id as the
                // item id and its name as the title.
                areaPopup.menu.clear()
                it.forEach { area:AreaRowViewItem ->
                    areaPopup.menu.add(0, area.id, 0, area.name)
                }

                // The click handler rebuilds an AreaRowViewItem from the menu item's title and id.
                // Duplicate detection relies on contains, and therefore on how AreaRowViewItem
                // defines equality. Nothing happens while selectedAreasList is null.
                areaPopup.setOnMenuItemClickListener { menuItem:MenuItem ->
                    if (vm.selectedAreasList.value != null) {
                        if (!vm.selectedAreasList.value!!.contains(
                                AreaRowViewItem(
                                    menuItem.title.toString(),
                                    menuItem.itemId
                                )
                            )
                        ) {
                            vm.selectedAreasList.value!!.add(
                                AreaRowViewItem(
                                    menuItem.title.toString(),
                                    menuItem.itemId,
                                )
                            )
                            // The list was changed in place, and LiveData only notifies on
                            // setValue, so assigning the same list again makes the observers
                            // redraw the area rows.
                            vm.selectedAreasList.value = vm.selectedAreasList.value
                        } else {
                            parent.showToast("${getString(R.string.label_area)} ${
                                getString(
                                    R.string.toast_error_already_added
                                )
                            }")
                        }
                    }

                    true
                }
            }
        }

        wofAddAreaBinding.iconFormItemRowContentLayout.setOnClickListener {
            areaPopup.show()
        }

        vm.selectedAreasList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // The adapter is cleared before refilling, so the rows always mirror the list
                // exactly rather than piling up on repeated emissions.
                areaAdapter.clearItems()
                val newVals:ArrayList<AreaRowViewItem> = it.map {
                    AreaRowViewItem(it.name, it.id)
                } as ArrayList<AreaRowViewItem>
                areaAdapter.addItems(newVals)
            }
        }

        vm.workDesc.observe(viewLifecycleOwner) {
            if (it != null && view != null) workDescRef.matClickableRowTextView.text = it
        }
        vm.workNotes.observe(viewLifecycleOwner) {
            if (it != null && view != null) workNotesRef.matClickableRowTextView.text = it
        }

        vm.departmentList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // The row is shown as soon as any list arrives, even an empty one, which then
                // offers only "no selection".
                deptLayoutRef.visibility = View.VISIBLE
                departmentSpinnerAdapter.clear()
                departmentSpinnerAdapter.add(
                    FieldOption(
                        "0",
                        getString(R.string.label_no_selection)
                    )
                )
                departmentSpinnerAdapter.addAll(vm.departmentList.value ?: listOf())
                departmentSpinner.setSelection(
                    getIndexOfSpinnerItemInt(
                        departmentSpinner,
                        vm.department.value ?: 0,
                    )
                )
            }
        }
        vm.locationList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                locLayoutRef.visibility = View.VISIBLE
                locationSpinnerAdapter.clear()
                locationSpinnerAdapter.add(FieldOption("0", getString(R.string.label_no_selection)))
                locationSpinnerAdapter.addAll(vm.locationList.value ?: listOf())
                locationSpinner.setSelection(
                    getIndexOfSpinnerItemInt(
                        locationSpinner,
                        vm.location.value ?: 0,
                    )
                )
            }
        }

        vm.customList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                customLayoutRef.visibility = View.VISIBLE
                customSpinnerAdapter.clear()
                customSpinnerAdapter.add(FieldOption("0", getString(R.string.label_no_selection)))
                customSpinnerAdapter.addAll(vm.customList.value ?: listOf())
                customSpinner.setSelection(
                    getIndexOfSpinnerItemInt(
                        customSpinner,
                        vm.custom.value ?: 0,
                    )
                )
            }
        }
        vm.sourceList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                sourceSpinnerAdapter.clear()
                sourceSpinnerAdapter.add(FieldOption("0", getString(R.string.label_no_selection)))
                sourceSpinnerAdapter.addAll(vm.sourceList.value ?: listOf())
                sourceSpinner.setSelection(
                    getIndexOfSpinnerItemInt(
                        sourceSpinner,
                        vm.source.value ?: 0,
                    )
                )
            }
        }

        vm.source.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // Source changes drive the subsource lookup, just as type changes drive the
                // subtype lookup.
                vm.searchSubsources(it)
            }
        }
        vm.subsourceList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                subsourceSpinnerAdapter.clear()
                subsourceSpinnerAdapter.add(FieldOption("0", getString(R.string.label_no_selection)))
                subsourceSpinnerAdapter.addAll(vm.subsourceList.value ?: listOf())
                subsourceSpinner.setSelection(
                    getIndexOfSpinnerItemInt(
                        subsourceSpinner,
                        vm.subsource.value ?: 0,
                    )
                )
            }
        }

        vm.defaultAltWoNum.observe(viewLifecycleOwner) {
            // A default from the view model overwrites whatever is in the edit text.
            if (it != null && view != null) wofAltIWoNumRef.setText(it as CharSequence?)
        }

        vm.defaultClientWOPO.observe(viewLifecycleOwner) {
            if (it != null && view != null) wofFormClientPONumRef.setText(it as CharSequence?)
        }

        vm.referenceFragmentId.observe(viewLifecycleOwner) {
            // The strategy built from only the fragment id is the one the invoice-to popup hands
            // to company or contact search.
            if (it != null && view != null) searchStrat = SearchStrategy(it)
        }
        vm.invoiceTo.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // "office" shows the stored default company's name and loads POs for that office.
                // "company" shows the office spinner and loads its offices, and "contact" hides it
                // and loads the contact's POs. Any other root blanks the row and hides the office
                // spinner. rootId is cast to Int in each lookup.
                if (it.root == "office") {
                    // Without a default company the office case changes nothing, and no purchase
                    // orders are loaded.
                    if (vm.defaultInvoiceToCompany.value != null) {
                        invoiceToRef.matClickableRowTextView.text =
                            vm.defaultInvoiceToCompany.value!!.second
                        vm.searchCustomerPOs(Pair(it.root, it.rootId as Int))
                    }
                }
                else if (it.root == "company") {
                    invoiceToRef.matClickableRowTextView.text = it.name
                    invoiceToOfficeLayout.visibility = View.VISIBLE
                    vm.searchOffices(it.rootId as Int)
                }
                else if (it.root == "contact") {
                    invoiceToRef.matClickableRowTextView.text = it.name
                    invoiceToOfficeLayout.visibility = View.GONE
                    vm.searchCustomerPOs(Pair(it.root, it.rootId as Int))
                }
                else {
                    invoiceToRef.matClickableRowTextView.text = ""
                    invoiceToOfficeLayout.visibility = View.GONE
                }
            }
        }

        vm.officeList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                invoiceToOfficeSpinnerAdapter.clear()
                invoiceToOfficeSpinnerAdapter.addAll(vm.officeList.value ?: listOf())
                invoiceToOfficeSpinner.setSelection(
                    getIndexOfSpinnerItemInt(
                        invoiceToOfficeSpinner,
                        vm.invoiceToOffice.value ?: 0,
                    )
                )
            }
        }

        // A chosen office reloads the customer PO list for that office. This includes id 0 if the
        // spinner reports it, and the submit check then rejects it.
        vm.invoiceToOffice.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                vm.searchCustomerPOs(Pair("office", it))
            }
        }

        vm.purchaseOrdersList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                customerPoSpinnerAdapter.clear()
                customerPoSpinnerAdapter.add(
                    FieldOption(
                        "0",
                        getString(R.string.label_no_selection)
                    )
                )
                customerPoSpinnerAdapter.addAll(vm.purchaseOrdersList.value ?: listOf())
                customerPoSpinner.setSelection(
                    getIndexOfSpinnerItemInt(
                        customerPoSpinner,
                        vm.purchaseOrder.value ?: 0,
                    )
                )
            }
        }

        vm.purchaseOrder.observe(viewLifecycleOwner) {
            // automatically set client PO to default val from selected Customer PO
            if (it != null && view != null && vm.purchaseOrdersList.value != null && vm.purchaseOrdersList.value!!.isNotEmpty()) {
                val selectedOption = vm.purchaseOrdersList.value!!.find { fo -> fo.id == it.toString() }
                if (selectedOption != null) {
                    // The defaultClientWOPO observer writes this into the client WO/PO edit text.
                    vm.defaultClientWOPO.value = selectedOption.value
                } else {
                    vm.defaultClientWOPO.value = ""
                }
            }
        }

        vm.reportedBy.observe(viewLifecycleOwner) {
            // Contact fields are pairs, and only the second element is displayed.
            if (it != null && view != null) wofFormReportedBy.matClickableRowTextView.text = it.second
        }

        vm.salesperson.observe(viewLifecycleOwner) {
            if (it != null && view != null) salespersonRef.matClickableRowTextView.text = it.second
        }

        vm.directQsTo.observe(viewLifecycleOwner) {
            if (it != null && view != null) directQsToRef.matClickableRowTextView.text = it.second
        }

        vm.reportTo.observe(viewLifecycleOwner) {
            if (it != null && view != null) reportToRef.matClickableRowTextView.text = it.second
        }

        vm.altReportTo.observe(viewLifecycleOwner) {
            if (it != null && view != null) altReportToRef.matClickableRowTextView.text = it.second
        }

        val lockPopup = PopupMenu(parent, wofAddLockBinding.root)
        vm.locksList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                lockPopup.menu.clear()
                it.forEach { lock:LockRowViewItem ->
                    lockPopup.menu.add(0, lock.id, 0, lock.name)
                }

                // Same add-once flow as the area popup, using LockRowViewItem equality and a toast
                // naming a single lock when it is already present.
                lockPopup.setOnMenuItemClickListener { menuItem:MenuItem ->
                    if (vm.selectedLocksList.value != null) {
                        if (!vm.selectedLocksList.value!!.contains(
                                LockRowViewItem(
                                    menuItem.title.toString(),
                                    menuItem.itemId
                                )
                            )
                        ) {
                            vm.selectedLocksList.value!!.add(
                                LockRowViewItem(
                                    menuItem.title.toString(),
                                    menuItem.itemId,
                                )
                            )
                            // Reassigning the mutated list notifies observers, since an in-place
                            // add does not.
                            vm.selectedLocksList.value = vm.selectedLocksList.value
                        } else {
                            parent.showToast("${getString(R.string.label_single_lock)} ${
                                getString(
                                    R.string.toast_error_already_added
                                )
                            }")
                        }
                    }

                    true
                }
            }
        }

        wofAddLockBinding.iconFormItemRowContentLayout.setOnClickListener {
            lockPopup.show()
        }

        vm.selectedLocksList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                locksAdapter.clearItems()
                val newVals:ArrayList<LockRowViewItem> = it.map {
                    LockRowViewItem(it.name, it.id)
                } as ArrayList<LockRowViewItem>
                locksAdapter.addItems(newVals)
            }
        }

        // A non-null createdId means the submit succeeded: show a toast, then open the new work
        // order's detail screen.
        vm.createdId.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                parent.showToast("WO $it CREATED")

                // The email step runs only when a division is set, passing 0 for a missing type or
                // subtype.
                if (vm.division.value != null) {
                    vm.generateEmail(it, vm.type.value ?: 0, vm.subtype.value ?: 0, vm.division.value!!.first)
                }

                Intent(activity, WorkorderDetailActivity::class.java).apply {
                    putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, it)

                    // Launched from another activity, the whole host activity finishes. Otherwise
                    // the back stack is popped through and including workOrderPreCreateFragment,
                    // and then the detail activity is started with the new id.
                    if (vm.cameFromActivity) {
                        parent.finish()
                    }

                    else
                        parent.navController.popBackStack(R.id.workOrderPreCreateFragment, true)

                    startActivity(this)
                }
            }
        }

        val invoiceToLayoutRef = binding.invoiceToLayout
        vm.invoiceType.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                financialRespRef.matClickableRowTextView.text = it

                // Internal charges hide the invoice-to section and external charges show it. Any
                // other value leaves its visibility unchanged.
                if (it == intChargeConst) {
                    invoiceToLayoutRef.visibility = View.GONE
                }
                else if (it == extChargeConst) {
                    invoiceToLayoutRef.visibility = View.VISIBLE
                }
            }
        }

        return wofSubView
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        when (requestCode) {
            // Only request code 2001 is handled. The callback number defaults to 0 when the extra
            // is missing, which routes the text to workDesc.
            2001 -> {
                val callbackNumber = data?.getIntExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label, 0)
                val value =
                    data?.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.label)

                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Callback 0 means the work description. Every other number, in practice the 1
                    // passed for work notes, goes to workNotes.
                    if (callbackNumber == 0) {
                        vm.workDesc.value = value
                    } else {
                        vm.workNotes.value = value
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    parent.showToast(getString(R.string.toast_text_edit_error))
                }
            }
        }
    }

    override fun fragmentBackPressed() {
        // Shared by both buttons: positive stays on the form, negative leaves it
        val listener = DialogInterface.OnClickListener { dialogInterface:DialogInterface, k:Int ->
            when (k) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialogInterface.dismiss()
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    // When the pre-create step was skipped, leaving either finishes an activity it
                    // was started from or pops through the pre-create destination. Otherwise, the
                    // pre-create view model's division and list are nulled so that screen starts
                    // fresh, and one back-stack entry is popped.
                    if (vm.skippedPreCreate) {
                        if (vm.cameFromActivity) {
                            parent.finish()
                        }
                        else
                            parent.navController.popBackStack(
                                R.id.workOrderPreCreateFragment,
                                true
                            )
                    } else {
                        val precreateViewModel = ViewModelProviders.of(parent).get(
                            WorkorderPreCreateViewModel::class.java
                        )
                        precreateViewModel.division.value = null
                        precreateViewModel.divisionList.value = null
                        parent.navController.popBackStack()
                    }
                }
            }
        }

        AlertDialog.Builder(
            parent,
            R.style.AppTheme_AlertDialog,
        ).setTitle(getString(R.string.prj_fr_dialog_cancel_leave))
            .setMessage(getString(R.string.wo_create_dialog_cancel_message))
            .apply {
                // The back key can dismiss the dialog, but a touch outside it cannot, so leaving
                // needs an explicit button.
                setCancelable(true)
            }
            .setPositiveButton(getString(R.string.menuitem_cancel), listener)
            .setNegativeButton(getString(R.string.menuitem_continue), listener)
            .create()
            .apply {
                setCanceledOnTouchOutside(false)
                show()
            }
    }

    /**
     * The parameter named binding shadows the fragment's binding property here, so every reference
     * inside means the row passed in. Callers pass that row's own edit text as text.
     */
    private fun setupEditText(
            binding:MaterialFormItemEditTextInlineRowBinding, text:EditText, label:String,
            hint:String, data:MutableLiveData<String?>,
    ) {
        binding.titleSubtitleLayout.formItemTitleLabel.text = label

        binding.matEditTextRowEditText.hint = hint

        // The LiveData is wrapped in TextChangedCallback inside an OnTextChangedWatcher, so every
        // text change, including programmatic setText calls from the default observers, reaches
        // the watcher.
        text.addTextChangedListener(
            OnTextChangedWatcher(
                TextChangedCallback(
                    data
                )
            )
        )

        binding.editTextFormItemRowClearButton.setOnClickListener {
            // Clearing through setText also fires the watcher, so the cleared value reaches the
            // bound LiveData like a typed edit.
            text.setText("")
        }
    }

    override fun onRemoveArea(areaId:Int) {
        val removeIndex = findAreaIndex(areaId)

        // -1 means the id is absent or the list is null, so nothing is removed. For example, with
        // areas [id 3, id 7] removing 7 finds index 1.
        if (removeIndex > -1) {
            vm.selectedAreasList.value!!.removeAt(removeIndex)
            // Reassigning the mutated list makes the selectedAreasList observer rebuild the area
            // rows without the removed one.
            vm.selectedAreasList.value = vm.selectedAreasList.value
        }
    }

    private fun findAreaIndex(areaId:Int): Int {
        return if (vm.selectedAreasList.value != null)
            // indexOfLast takes the last entry with that id, which matters only if the same id
            // appears more than once.
            vm.selectedAreasList.value!!.indexOfLast { it.id == areaId }
        else -1
    }

    override fun onRemoveLock(lockId:Int) {
        val removeIndex = findLockIndex(lockId)

        if (removeIndex > -1) {
            vm.selectedLocksList.value!!.removeAt(removeIndex)
            // The same reassignment as for areas, so the locks observer redraws the list.
            vm.selectedLocksList.value = vm.selectedLocksList.value
        }
    }

    private fun findLockIndex(lockId:Int): Int {
        return if (vm.selectedLocksList.value != null)
            vm.selectedLocksList.value!!.indexOfLast { it.id == lockId }
        else -1
    }

    /**
     * The view models outlive this fragment, so the selected areas are nulled and clearVm is
     * called here, unless the activity is only being recreated for a configuration change.
     * Otherwise the next create form in the same activity would pick them up.
     */
    override fun onDestroy() {
        if (!parent.isChangingConfigurations) {
            vm.selectedAreasList.value = null
            vm.clearVm()
        }
        // The binding is dropped here rather than when the view is destroyed, matching the
        // lifetime noted on the binding property.
        _binding = null
        super.onDestroy()
    }

    private fun toggleView() {
        // The close chevron being visible means collapsed, so one tap opens the section and swaps
        // the chevrons, and the next tap reverses both.
        if (additionalInfo.formItemRowChevronClose.visibility == View.VISIBLE) {
            additionalInfo.formItemRowChevronClose.visibility = View.GONE
            additionalInfo.formItemRowChevronOpen.visibility = View.VISIBLE
            additionalInfoLayout.visibility = View.VISIBLE
        }
        else {
            additionalInfo.formItemRowChevronOpen.visibility = View.GONE
            additionalInfo.formItemRowChevronClose.visibility = View.VISIBLE
            additionalInfoLayout.visibility = View.GONE
        }
    }
}
