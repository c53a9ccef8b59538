/*
 * Builds and drives a contact create or edit form. onCreateView inflates the binding, ties each
 * text row, spinner and list to a LiveData field of vm, and registers observers that refill
 * spinners and lists whenever the view model changes. Text edits flow from watchers into vm, and a
 * loaded server form is copied into the fields and the view model by onServerFormLoaded, which
 * then clears it. Phone and email rows are keyed by UUID: a click hands the row's data to an entry
 * view model shared through parent before navigating, and a removal edits vm's list in place and
 * re-posts it. Whether parent.fragTag names the create fragment selects create-only rules and the
 * screen that entry screens return to.
 */
package com.calvarix.dflowslope.android.module.contact

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.ContactFormLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy
import com.calvarix.dflowslope.android.module.contact.recyclerview.EmailRowViewItem
import com.calvarix.dflowslope.android.module.contact.recyclerview.PhoneNumberRowViewItem
import com.calvarix.dflowslope.android.module.contact.recyclerview.adapter.ContactFormEmailRowAdapter
import com.calvarix.dflowslope.android.module.contact.recyclerview.adapter.ContactFormPhoneNumberRowAdapter
import com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder.ContactFormEmailRowViewHolder
import com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder.ContactFormPhoneNumberRowViewHolder
import com.calvarix.dflowslope.android.module.contact.viewmodel.BaseContactFormViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactEmailEntryViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactPhoneEntryViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.getIndexOfSpinnerItemInt
import com.calvarix.dflowslope.android.util.getIndexOfSpinnerItemString
import com.calvarix.dflowslope.android.util.OnTextChangedWatcher
import com.calvarix.dflowslope.android.util.SpinnerOnItemSelectedListener
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.contact.view.MbContactForm

import java.util.Timer
import java.util.UUID

/**
 * Abstract base for the create and edit contact screens; it also receives row clicks and remove
 * requests from the phone and email row view holders through the two listener interfaces.
 */
abstract class BaseContactFormFragment: BaseNavHostFragment(),
    ContactFormPhoneNumberRowViewHolder.PhoneNumberRowListener,
    ContactFormEmailRowViewHolder.EmailRowListener {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is null outside that
     * window.
     */
    private var _binding: ContactFormLayoutBinding? = null
    /**
     * Non-null accessor for _binding; reading it before onCreateView or after onDestroyView throws
     * because of the !! assertion.
     */
    private val binding
        get() = _binding!!

    /**
     * Must be assigned before onCreateView and onActivityCreated run, because reading a lateinit
     * property before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var vm: BaseContactFormViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the Cancel and
        // Done items would not appear.
        setHasOptionsMenu(true)
        // Turns off the toolbar up arrow, so the Cancel menu item is this screen's way back.
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 1013 is the id given to the Cancel item in onCreateOptionsMenu; every other id,
        // including Done's 1004, is passed to super.
        return if (item.itemId == 1013) {
            // Focus is cleared before the back-stack pop so no field keeps focus while the form is
            // torn down.
            CommonUtil.clearFocusFragment(parent, view)
            parent.navController.popBackStack()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Both items are always shown as actions; Cancel gets order Menu.NONE and Done gets
        // Menu.FIRST, and that order value decides where each one sits in the bar.
        menu
            .add(Menu.NONE, 1013,
                Menu.NONE, getString(R.string.menuitem_cancel))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu
            .add(Menu.NONE, 1004,
                Menu.FIRST, getString(R.string.menuitem_done))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Marks the contact search destination as the active menu item while this form is shown.
        parent.menuItemId = R.id.navigation_contact_search_activity
        setupBasicObservables(vm, parent)
        // Passes false to toggleBottomNav while the form is open.
        parent.toggleBottomNav(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy; observers
        // registered with viewLifecycleOwner stop at the same point.
        _binding = null
    }

    @SuppressLint("DefaultLocale")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = ContactFormLayoutBinding.inflate(inflater, container, false)
        val root: NestedScrollView = binding.root

        changeFragmentTheme(R.color.contact_module,
            R.color.contact_module_dark)

        val headerLabel: TextView = binding.contactFormContactInfoHeader.headerMatTextView
        headerLabel.text = getString(R.string.label_contact_info)
        val firstNameEditText: EditText = binding.contactFormFirstName.matEditTextRowEditText
        // Every required or optional text row goes through setupEditText, which links the EditText
        // to the given LiveData field of vm; the hint string is filled with a character limit and
        // a required or optional label.
        setupEditText(binding.contactFormFirstName.root,
                firstNameEditText,
                getString(R.string.label_first_name),
                getString(R.string.hint_edit_text_characters_required,
                    "100",
                    getString(R.string.label_required)),
                vm.firstName)

        val lastNameEditText: EditText = binding.contactFormLastName.matEditTextRowEditText
        setupEditText(binding.contactFormLastName.root,
                lastNameEditText,
                getString(R.string.label_last_name),
                getString(R.string.hint_edit_text_characters_required,
                    "100",
                    getString(R.string.label_required)),
                vm.lastName)

        val nickNameEditText: EditText = binding.contactFormNickName.matEditTextRowEditText
        setupEditText(binding.contactFormNickName.root,
                nickNameEditText,
                getString(R.string.label_nickname),
                getString(R.string.hint_edit_text_characters_required,
                    "100",
                    getString(R.string.label_optional_no_paren)),
                vm.nickName)

        val typeSpinner: AppCompatSpinner =
            binding.contactFormType.materialFormItemSpinnerRowSpinner
        val typeSpinnerLabel: TextView = binding.contactFormType.titleLayout.formItemTitleLabel
        typeSpinnerLabel.text = getString(R.string.label_type)
        // The spinner starts with an empty adapter and only gets options once the vm.typesList
        // observer below runs; the same pattern is used for office, country and state.
        val typeArrayAdapter = ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
        typeArrayAdapter.addAll(listOf())
        typeSpinner.adapter = typeArrayAdapter
        // The adapter and this fragment are handed to the selection listener so it can map a
        // picked position to its FieldOption.
        typeSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(
            TypeSpinnerSelectionListener(
                typeArrayAdapter,
                this
            )
        )

        val companyLabel: TextView = binding.contactFormCompany.titleLayout.formItemTitleLabel
        val companyValue: TextView = binding.contactFormCompany.matClickableRowTextView
        companyLabel.text = getString(R.string.title_activity_company_detail)
        companyValue.hint = getString(R.string.label_optional)

        // Tapping the company row opens company search with a SearchStrategy that names the form
        // to return to, the create form or the edit form, chosen by parent.fragTag.
        binding.contactFormCompany.root.setOnClickListener {
            // The company search is given the current form as its destination
            val destination = if (parent.fragTag == TAGNAMES.CreateContactFragment.name)
                R.id.contactCreateFragment else R.id.contactEditFragment
            val bundle = bundleOf("searchStrategy" to SearchStrategy(destination))
            parent.navController.navigate(R.id.companySearchFragment, bundle)
        }

        val officeSpinner: AppCompatSpinner =
            binding.contactFormOffice.materialFormItemSpinnerRowSpinner
        val officeSpinnerLabel: TextView = binding.contactFormOffice.titleLayout.formItemTitleLabel
        officeSpinnerLabel.text = getString(R.string.title_activity_office_detail)
        val officeArrayAdapter = ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
        officeArrayAdapter.addAll(listOf())
        officeSpinner.adapter = officeArrayAdapter
        officeSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(
            OfficeSpinnerSelectionListener(
                officeArrayAdapter,
                this
            )
        )

        val titleEditText: EditText = binding.contactFormTitle.matEditTextRowEditText
        setupEditText(binding.contactFormTitle.root,
                titleEditText,
                getString(R.string.label_title),
                getString(R.string.hint_edit_text_characters_required,
                    "100",
                    getString(R.string.label_optional_no_paren)),
                vm.title)

        val addressHeaderLabel: TextView = binding.contactFormContactAddressHeader.headerMatTextView
        addressHeaderLabel.text = getString(R.string.label_alternate_address)

        // Street rows are built in the order 3, 2, 1 because the street 2 and street 1 click
        // handlers read the street 3 and street 2 layouts declared before them.
        val street3EditText: EditText = binding.contactFormStreet3.matEditTextRowEditText
        val street3Layout: LinearLayout = binding.contactFormStreet3Layout
        val street3ClearButton: ImageView =
            binding.contactFormStreet3.editTextFormItemRowClearButton
        binding.contactFormStreet3.titleSubtitleLayout.formItemTitleLabel.text =
            getString(R.string.label_street, "3")
        binding.contactFormStreet3.matEditTextRowEditText.hint =
            getString(
                R.string.hint_edit_text_characters_required,
                "100",
                getString(R.string.label_optional_no_paren)
            )
        // The red remove icon on the street 3 and street 2 rows hides that row, while street 1
        // shows a green add icon that reveals rows.
        street3ClearButton.setImageResource(R.drawable.ic_remove_circle_red_24dp)
        if (vm.street3.value != null)
            // Only a value that is already set is pushed back into the field, for example a draft
            // kept across a view rebuild.
            street3EditText.forceEditTextValue(vm.street3)
        street3EditText.addTextChangedListener(
            OnTextChangedWatcher { upd: String ->
                vm.street3.value = upd
            }
        )
        street3ClearButton.setOnClickListener {
            street3Layout.visibility = View.GONE
            // Clearing the text runs the watcher above, so vm.street3 becomes an empty string
            // rather than keeping its old value.
            street3EditText.setText("")
        }
        // The row starts visible only when vm.street3 has text.
        street3Layout.visibility =
            if (vm.street3.value.isNullOrEmpty()) View.GONE else View.VISIBLE

        val street2Layout: LinearLayout = binding.contactFormStreet2Layout
        val street2EditText: EditText = binding.contactFormStreet2.matEditTextRowEditText
        val street2ClearButton: ImageView =
            binding.contactFormStreet2.editTextFormItemRowClearButton
        binding.contactFormStreet2.titleSubtitleLayout.formItemTitleLabel.text =
            getString(R.string.label_street, "2")
        binding.contactFormStreet2.matEditTextRowEditText.hint =
            getString(
                R.string.hint_edit_text_characters_required,
                "100",
                getString(R.string.label_optional_no_paren)
            )
        street2ClearButton.setImageResource(R.drawable.ic_remove_circle_red_24dp)
        if (vm.street2.value != null)
            street2EditText.forceEditTextValue(vm.street2)
        street2EditText.addTextChangedListener(
            OnTextChangedWatcher { upd: String ->
                vm.street2.value = upd
            }
        )
        street2ClearButton.setOnClickListener {
            // Street 2 cannot be removed while street 3 is shown, which keeps the visible rows
            // contiguous; the user gets a toast instead.
            if (street3Layout.visibility == View.VISIBLE)
                parent.showToast(getString(R.string.toast_street_removal_error))
            else {
                street2Layout.visibility = View.GONE
                street2EditText.setText("")
            }
        }
        // Street 2 is shown when either street 2 or street 3 has text. For example, street2 = ""
        // and street3 = "Suite 4" makes both rows visible, and when both are empty both rows are
        // hidden.
        street2Layout.visibility =
            if (vm.street2.value.isNullOrEmpty().and(vm.street3.value.isNullOrEmpty())) View.GONE
            else View.VISIBLE

        val street1EditText: EditText = binding.contactFormStreet1.matEditTextRowEditText
        val street1ClearButton: ImageView =
            binding.contactFormStreet1.editTextFormItemRowClearButton
        binding.contactFormStreet1.titleSubtitleLayout.formItemTitleLabel.text =
            getString(R.string.label_street_addr)
        binding.contactFormStreet1.matEditTextRowEditText.hint = getString(
                R.string.hint_edit_text_characters_required,
                "100",
                getString(R.string.label_required)
            )
        // Street 1 is always visible, and its clear button is repurposed as the add-row control.
        street1ClearButton.setImageResource(R.drawable.ic_add_circle_green_24dp)
        if (vm.street1.value != null)
            street1EditText.forceEditTextValue(vm.street1)
        street1EditText.addTextChangedListener(
            OnTextChangedWatcher { upd: String ->
                vm.street1.value = upd
            }
        )
        street1ClearButton.setOnClickListener {
            // Each tap reveals the next hidden row: first street 2, then street 3, and once both
            // are shown it only shows a toast.
            if (street2Layout.visibility == View.GONE)
                street2Layout.visibility = View.VISIBLE
            else if (street3Layout.visibility == View.GONE)
                street3Layout.visibility = View.VISIBLE
            else
                parent.showToast(getString(R.string.toast_all_rows_shown))
        }

        val cityEditText: EditText = binding.contactFormCity.matEditTextRowEditText
        setupEditText(binding.contactFormCity.root,
                cityEditText,
                getString(R.string.label_city),
                getString(R.string.hint_edit_text_characters_required,
                    "100",
                    getString(R.string.label_required)),
                vm.city)

        val countrySpinner: AppCompatSpinner =
            binding.contactFormCountry.materialFormItemSpinnerRowSpinner
        val countrySpinnerLabel: TextView = binding.contactFormCountry.titleLayout.formItemTitleLabel
        countrySpinnerLabel.text = getString(R.string.label_country)
        val countryArrayAdapter =
            ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
        countryArrayAdapter.addAll(listOf())
        countrySpinner.adapter = countryArrayAdapter
        countrySpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(
            CountrySpinnerSelectionListener(
                countryArrayAdapter,
                this
            )
        )

        val stateSpinner: AppCompatSpinner =
            binding.contactFormState.materialFormItemSpinnerRowSpinner
        val stateSpinnerLabel: TextView = binding.contactFormState.titleLayout.formItemTitleLabel
        stateSpinnerLabel.text = getString(R.string.label_state)
        val stateArrayAdapter = ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
        stateArrayAdapter.addAll(listOf())
        stateSpinner.adapter = stateArrayAdapter
        stateSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener(
            StateSpinnerSelectionListener(
                stateArrayAdapter,
                this
            )
        )

        val zipEditText: EditText = binding.contactFormZip.matEditTextRowEditText
        // The zip row uses a 10-character limit in its hint, where the other text rows use 100.
        setupEditText(binding.contactFormZip.root,
                zipEditText,
                getString(R.string.label_zip),
                getString(R.string.hint_edit_text_characters_required,
                    "10",
                    getString(R.string.label_optional_no_paren)),
                vm.postalCode)

        val phoneNumbersHeaderLabel: TextView = binding.contactFormPhoneNumbersHeader.headerMatTextView
        phoneNumbersHeaderLabel.text = getString(R.string.label_phone_numbers)
        val phoneRecycler: RecyclerView =
            ContractUtil.makeStandardRecyclerView(binding.contactFormPhoneRecycler, parent)
        val phoneNumberAdapter =
            ContactFormPhoneNumberRowAdapter(parent, this)
        phoneRecycler.adapter = phoneNumberAdapter

        // Rows already in vm, for example after the view was rebuilt, are shown at once instead of
        // waiting for the observer below.
        if (!vm.phoneNumbers.value.isNullOrEmpty()) {
            // Each phone form becomes a row item with its type capitalized for display; the form's
            // uuid is kept so later row clicks and removals can find it again with findPhoneIndex.
            val phoneItemList =
                vm.phoneNumbers.value!!.map { phoneForm ->
                    PhoneNumberRowViewItem(
                        phoneForm.id,
                        phoneForm.areaCode,
                        phoneForm.localNumber,
                        phoneForm.type.capitalize(),
                        phoneForm.uuid
                    )
                }
            phoneNumberAdapter.addItems(phoneItemList)
        }

        val addPhoneLabel: TextView = binding.contactFormAddPhoneNumber.matFormItemIconRowTextView
        addPhoneLabel.text = getString(R.string.label_add_phone_number)
        val addPhoneLayout: LinearLayout = binding.contactFormAddPhoneNumber.iconFormItemRowContentLayout
        addPhoneLayout.setOnClickListener {
            // The entry screen's view model is obtained through parent rather than this fragment,
            // so the same instance is visible to the phone entry fragment after navigation.
            with(ViewModelProviders.of(parent).get(ContactPhoneEntryViewModel::class.java)) {
                // Pass the phone number type options on to the entry screen
                phoneNumberTypesList.value = vm.phoneNumberTypesList.value
                    ?: listOf(FieldOption("", getString(R.string.label_no_selection)))
                // A fresh UUID marks the phone being added; it matches no existing row in
                // vm.phoneNumbers.
                val newUUID = UUID.randomUUID()
                phoneUUID = newUUID
                val destination = if (parent.fragTag == TAGNAMES.CreateContactFragment.name)
                    R.id.contactCreateFragment else R.id.contactEditFragment
                // referenceId tells the entry screen which form destination it was opened from.
                referenceId = destination
            }
            parent.navController.navigate(R.id.contactPhoneEntryFragment)
        }

        val emailsHeaderLabel: TextView = binding.contactFormEmailsHeader.headerMatTextView
        emailsHeaderLabel.text = getString(R.string.label_emails)
        val emailRecycler: RecyclerView =
            ContractUtil.makeStandardRecyclerView(binding.contactFormEmailRecycler, parent)
        val emailAdapter =
            ContactFormEmailRowAdapter(parent, this)
        emailRecycler.adapter = emailAdapter

        if (!vm.emails.value.isNullOrEmpty()) {
            val emailItemList =
                vm.emails.value!!.map { email ->
                    EmailRowViewItem(
                        email.first,
                        email.second,
                        email.third
                    )
                }
            emailAdapter.addItems(emailItemList)
        }

        val addEmailLabel: TextView = binding.contactFormAddEmail.matFormItemIconRowTextView
        addEmailLabel.text = getString(R.string.label_add_email)
        val addEmailLayout: LinearLayout = binding.contactFormAddEmail.iconFormItemRowContentLayout
        addEmailLayout.setOnClickListener {
            // In create mode a contact may have at most one email, so a second add is refused with
            // a toast; in edit mode there is no limit here.
            if (parent.fragTag == TAGNAMES.CreateContactFragment.name &&
                vm.emails.value != null &&
                vm.emails.value!!.size >= 1) {
                parent.showToast(getString(R.string.contact_toast_single_email_create))
            } else {
                with(ViewModelProviders.of(parent).get(ContactEmailEntryViewModel::class.java)) {
                    // The shared entry view model is reset to an empty address and a new UUID, so
                    // nothing from a previously edited row carries over.
                    email = ""
                    emailUUID = UUID.randomUUID()
                    val destination = if (parent.fragTag == TAGNAMES.CreateContactFragment.name)
                        R.id.contactCreateFragment else R.id.contactEditFragment
                    referenceId = destination
                }
                parent.navController.navigate(R.id.contactEmailEntryFragment)
            }
        }

        // Fill the form from the loaded server form, then release it
        vm.serverForm.observe(viewLifecycleOwner, Observer { serverForm ->
            onServerFormLoaded(
                firstNameEditText = firstNameEditText,
                lastNameEditText = lastNameEditText,
                nickNameEditText = nickNameEditText,
                titleEditText = titleEditText,
                cityEditText = cityEditText,
                zipEditText = zipEditText,
                street1EditText = street1EditText,
                street2EditText = street2EditText,
                street3EditText = street3EditText,
                street3Layout = street3Layout,
                street2Layout = street2Layout,
                serverForm = serverForm
            )
        })

        // When a company arrives, its name is shown and its offices are fetched only if none are
        // loaded. The Boolean passed to fetchCompanyOffices is whether this is the create screen.
        vm.company.observe(viewLifecycleOwner, Observer { company ->
            if (company != null && view != null) {
                companyValue.text = company.name
                // Load the company's offices if they are not loaded yet
                if (vm.officesList.value == null)
                    vm.fetchCompanyOffices(parent.fragTag == TAGNAMES.CreateContactFragment.name)
            }
        })

        // All spinner observers share one pattern: ignore nulls or a missing view, replace the
        // adapter's contents, then reselect the option matching vm's current value, using 0 or ""
        // when vm has none.
        vm.typesList.observe(viewLifecycleOwner, Observer { types ->
            if (types != null && view != null) {
                typeArrayAdapter.clear()
                typeArrayAdapter.addAll(vm.typesList.value ?: listOf())
                typeSpinner.setSelection(getIndexOfSpinnerItemInt(typeSpinner, vm.typeId.value ?: 0))
            }
        })

        vm.officesList.observe(viewLifecycleOwner, Observer { officesList ->
            if (officesList != null && view != null) {
                officeArrayAdapter.clear()
                // Offices are converted to FieldOption with the office id as a string key, so the
                // spinner can hold them like the other options.
                officeArrayAdapter.addAll(
                    officesList.map { office ->
                        FieldOption(office.officeId.toString(), office.officeName)
                    }
                )
                officeSpinner.setSelection(
                    getIndexOfSpinnerItemInt(officeSpinner,
                        vm.officeId.value ?: 0
                    )
                )
            }
        })

        vm.statesList.observe(viewLifecycleOwner, Observer { statesList ->
            if (statesList != null && view != null) {
                stateArrayAdapter.clear()
                stateArrayAdapter.addAll(vm.statesList.value ?: listOf())
                stateSpinner.setSelection(
                    getIndexOfSpinnerItemString(stateSpinner,
                        vm.state.value ?: ""
                    )
                )
            }
        })

        vm.countriesList.observe(viewLifecycleOwner, Observer { countriesList ->
            if (countriesList != null && view != null) {
                countryArrayAdapter.clear()
                countryArrayAdapter.addAll(vm.countriesList.value ?: listOf())
                countrySpinner.setSelection(
                    getIndexOfSpinnerItemString(countrySpinner,
                        vm.country.value ?: ""
                    )
                )
            }
        })

        // Any new value of vm.phoneNumbers, including the re-post after a removal, is mapped to
        // row items in the same way as the initial fill and handed to the adapter.
        vm.phoneNumbers.observe(viewLifecycleOwner, Observer { phoneNumbers ->
            if (phoneNumbers != null && view != null) {
                val phoneItemList =
                    phoneNumbers.map { phoneForm ->
                        PhoneNumberRowViewItem(
                            phoneForm.id,
                            phoneForm.areaCode,
                            phoneForm.localNumber,
                            phoneForm.type.capitalize(),
                            phoneForm.uuid
                        )
                    }
                phoneNumberAdapter.addItems(phoneItemList)
            }
        })

        // Emails are stored as Triple(id, address, uuid), and the row item takes the three parts
        // in that order.
        vm.emails.observe(viewLifecycleOwner, Observer { emails ->
            if (emails != null && view != null) {
                val emailItemList =
                    emails.map { email ->
                        EmailRowViewItem(
                            email.first,
                            email.second,
                            email.third
                        )
                    }
                emailAdapter.addItems(emailItemList)
            }
        })

        // Runs only when the flag is true. It selects the first office marked mainOffice and
        // writes its id to vm.officeId.
        vm.newCompanySelected.observe(viewLifecycleOwner, Observer { activeMainOffice ->
            if (activeMainOffice != null && view != null && activeMainOffice) {
                var newMainOfficeSelected = false
                vm.officesList.value?.let {
                    for (office in vm.officesList.value!!) {
                        if (office.mainOffice) {
                            newMainOfficeSelected = true
                            officeSpinner.setSelection(
                                getIndexOfSpinnerItemInt(officeSpinner,
                                    office.officeId
                                )
                            )
                            vm.officeId.value = office.officeId
                            break
                        }
                    }
                    // In create mode, when no main office exists, the spinner is set to id 0 and
                    // the phone list is cleared. When one exists, the phone list is replaced by a
                    // copy of that office's numbers, or an empty list if it has none. Edit mode
                    // leaves the phone list untouched.
                    if (parent.fragTag == TAGNAMES.CreateContactFragment.name &&
                        !newMainOfficeSelected
                    ) {
                        officeSpinner.setSelection(getIndexOfSpinnerItemInt(officeSpinner, 0))
                        vm.phoneNumbers.value = mutableListOf()
                    } else if (parent.fragTag == TAGNAMES.CreateContactFragment.name &&
                        newMainOfficeSelected
                    )
                        vm.phoneNumbers.value =
                            vm.officesList.value!!.find { it.officeId == vm.officeId.value ?: 0 }?.phoneNumbers?.toMutableList()
                                ?: mutableListOf()
                }
                // Resetting the flag to null makes the observer ignore the value, so the
                // main-office selection runs only once per company pick and not again when a new
                // observer receives the latest value.
                vm.newCompanySelected.value = null
            }
        })

        return root
    }

    /**
     * Copies a loaded server form into the text fields and vm. It does nothing when the view is
     * gone or the form is null, which also covers the null it posts itself at the end.
     */
    private fun onServerFormLoaded(
        firstNameEditText: EditText,
        lastNameEditText: EditText,
        nickNameEditText: EditText,
        titleEditText: EditText,
        cityEditText: EditText,
        zipEditText: EditText,
        street1EditText: EditText,
        street2EditText: EditText,
        street3EditText: EditText,
        street3Layout: LinearLayout,
        street2Layout: LinearLayout,
        serverForm: MbContactForm?
    ) {
        if (view != null && serverForm != null) {
            // setText fires each field's watcher, so the street values, and any vm field wired
            // through setupEditText, are written back into vm as well.
            firstNameEditText.setText(serverForm.firstName)
            lastNameEditText.setText(serverForm.lastName)
            nickNameEditText.setText(serverForm.nickName)
            titleEditText.setText(serverForm.title)
            cityEditText.setText(serverForm.city)
            zipEditText.setText(serverForm.postalCode)
            street1EditText.setText(serverForm.street1)
            street2EditText.setText(serverForm.street2)
            street3EditText.setText(serverForm.street3)
            // Uses the same visibility rule as onCreateView, but on the server strings. For
            // example, street2 = "" with street3 = "Apt 9" shows both rows.
            street3Layout.visibility =
                if (serverForm.street3.isEmpty()) View.GONE else View.VISIBLE
            street2Layout.visibility =
                if (serverForm.street2.isEmpty().and(serverForm.street3.isEmpty())
                ) View.GONE else View.VISIBLE

            // Each id is set before its list, so when the list observer runs it can already
            // reselect the right option.
            vm.typeId.value = serverForm.typeId
            vm.typesList.value = serverForm.typesList
            vm.officeId.value = serverForm.officeId
            vm.officesList.value = serverForm.officesList
            vm.country.value = serverForm.country
            vm.state.value = serverForm.state
            vm.countriesList.value = serverForm.countriesList
            vm.statesList.value = serverForm.statesList
            vm.company.value = serverForm.company
            vm.phoneNumberTypesList.value = serverForm.phoneNumberTypesList
            // The phone list is copied into a mutable list because onRemovePhone later edits it in
            // place.
            vm.phoneNumbers.value = serverForm.phoneNumbers.toMutableList()
            // Server emails carry no UUID, so each one gets a fresh random UUID as its row key.
            // The keys change on every load and are only meaningful within this screen.
            val emailItemList =
                serverForm.emails.mapTo(ArrayList<Triple<Int?, String?, UUID>>()) { email ->
                    Triple(
                        email.id.value,
                        email.value,
                        UUID.randomUUID()
                    )
                }
            vm.emails.value = emailItemList
            // Clearing serverForm stops the form from being applied again. Otherwise LiveData
            // would redeliver the last value to the observer registered when the view is rebuilt,
            // and it would overwrite the user's edits.
            vm.serverForm.value = null
        }
    }

    /**
     * The following methods implement the EmailRowListener and PhoneNumberRowListener interfaces
     */

    override fun onPhoneClicked(uuid: UUID) {
        // An index of -1 means no phone row has this UUID, and the user sees an error toast
        // instead of navigating.
        val index = findPhoneIndex(uuid)
        if (index > -1) {
            val phoneForm = vm.phoneNumbers.value!![index]
            with(ViewModelProviders.of(parent).get(ContactPhoneEntryViewModel::class.java)) {
                phoneNumberTypesList.value = vm.phoneNumberTypesList.value
                    ?: listOf(FieldOption("", getString(R.string.label_no_selection)))
                // The row's type, area code and local number are loaded into the shared entry view
                // model, along with the row's own UUID, so the entry screen edits this phone
                // rather than adding a new one.
                phoneNumberType.value = phoneForm.type
                areaCode.value = phoneForm.areaCode
                localCode.value = phoneForm.localNumber
                phoneUUID = uuid
                val destination = if (parent.fragTag == TAGNAMES.CreateContactFragment.name)
                    R.id.contactCreateFragment else R.id.contactEditFragment
                referenceId = destination
            }
            parent.navController.navigate(R.id.contactPhoneEntryFragment)
        } else
            parent.showToast(getString(R.string.error_toast))
    }

    override fun onEmailClicked(uuid: UUID) {
        // Same lookup as for phones; a missing UUID gives an error toast.
        val index = findEmailIndex(uuid)
        if (index > -1) {
            val email = vm.emails.value!![index]
            with(ViewModelProviders.of(parent).get(ContactEmailEntryViewModel::class.java)) {
                // A null address is shown as an empty string in the entry screen.
                this.email = email.second ?: ""
                emailUUID = email.third
                val destination = if (parent.fragTag == TAGNAMES.CreateContactFragment.name)
                    R.id.contactCreateFragment else R.id.contactEditFragment
                referenceId = destination
            }
            parent.navController.navigate(R.id.contactEmailEntryFragment)
        } else
            parent.showToast(getString(R.string.error_toast))
    }

    override fun onRemovePhone(uuid: UUID) {
        val index = findPhoneIndex(uuid)
        if (index > -1) {
            // The list is changed in place, so LiveData is not notified yet.
            vm.phoneNumbers.value!!.removeAt(index)
            // Assigning the same list back goes through setValue, which notifies observers even
            // though the object is unchanged, so the phone observer rebuilds the rows.
            vm.phoneNumbers.value = vm.phoneNumbers.value
        }
    }

    override fun onRemoveEmail(uuid: UUID) {
        val index = findEmailIndex(uuid)
        if (index > -1) {
            vm.emails.value!!.removeAt(index)
            // Re-posts the same list so the email observer runs after the in-place removal.
            vm.emails.value = vm.emails.value
        }
    }

    /**
     * Scans the whole list and keeps the last match, so if two rows share a UUID the later one
     * wins; an empty or null list gives -1.
     */
    private fun findPhoneIndex(uuid: UUID) : Int {
        var index = -1
        vm.phoneNumbers.value?.let {
            for ((ix, element) in vm.phoneNumbers.value!!.withIndex()) {
                if (element.uuid == uuid)
                    index = ix
            }
        }
        return index
    }

    /**
     * Same scan as findPhoneIndex, matching on the UUID held in each triple's third part.
     */
    private fun findEmailIndex(uuid: UUID) : Int {
        var index = -1
        vm.emails.value?.let {
            for ((ix, element) in vm.emails.value!!.withIndex()) {
                if (element.third == uuid)
                    index = ix
            }
        }
        return index
    }

    // Sets up the title, hint, text watcher and clear button of an EditText row
    private fun setupEditText(view: View, editText: EditText, it: String, limitText: String, editVm: MutableLiveData<String?>) {
        // The title and hint are looked up by id inside the row view; if a lookup returns null,
        // that step is skipped.
        view.findViewById<TextView>(R.id.form_item_title_label)?.also { title ->
            title.text = it
        }
        view.findViewById<EditText>(R.id.mat_edit_text_row_edit_text)?.also { editTextCast ->
            editTextCast.hint = limitText
        }
        // The watcher is attached before any forced value, so the delayed fill and every later
        // edit reach editVm through EditTextValueSetter.
        editText.addTextChangedListener(OnTextChangedWatcher(EditTextValueSetter(editVm)))
        view.findViewById<ImageView>(R.id.edit_text_form_item_row_clear_button).also { button->
            button?.setOnClickListener {
                // The clear button only empties the text; the watcher then carries the empty
                // string into editVm.
                editText.setText("")
            }
        }
        // Only a non-null value in the view model is pushed back into the field.
        editVm.value?.also { eValue ->
            editText.forceEditTextValue(editVm)
        }
    }

    /**
     * Sets the EditText to the current value of the view model after a short delay.
     */
    private fun EditText.forceEditTextValue(editVm: MutableLiveData<String?>) {
        // The value is read now, when the call is made, not when the task runs.
        val editValue = editVm.value
        val timer = Timer()
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one; here that is the main thread during onCreateView.
        val handler = Handler()
        // ForceEditTextTask receives the Handler, this EditText, the captured value and the timer
        // itself, and the timer runs it once after 20 ms.
        timer.schedule(ForceEditTextTask(handler, this@forceEditTextValue, editValue, timer), 20)
    }

    companion object {
        /**
         * The server form observer's work, as FormChangeObserver calls it: copies the loaded form
         * into the given fields of the fragment.
         */
        @JvmStatic
        fun handleFormChange(
            fragment: BaseContactFormFragment,
            firstNameEditText: EditText, lastNameEditText: EditText, nickNameEditText: EditText,
            titleEditText: EditText, cityEditText: EditText, zipEditText: EditText,
            street1EditText: EditText, street2EditText: EditText, street3EditText: EditText,
            street3Layout: LinearLayout, street2Layout: LinearLayout, serverForm: MbContactForm?
        ) = fragment.onServerFormLoaded(firstNameEditText, lastNameEditText, nickNameEditText,
            titleEditText, cityEditText, zipEditText, street1EditText, street2EditText,
            street3EditText, street3Layout, street2Layout, serverForm)
    }

}
