/*
 * Edits one phone number (type, area code, local number) for a contact form and keeps the values
 * in a ContactPhoneEntryViewModel scoped to the host activity. onCreateView binds a spinner and
 * two text fields to that view model's LiveData, so every edit is written there at once. On Done,
 * the values are copied into the create or edit contact view model, selected by referenceId. The
 * matching phone entry is updated, or a new MbPhoneForm is appended, and then the back stack is
 * popped. Cancel only pops. onDestroyView clears the entry view model in both cases.
 */
package com.calvarix.dflowslope.android.module.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.ContactPhoneNumberRowBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.contact.viewmodel.BaseContactFormViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactCreateViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactEditViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactPhoneEntryViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.getIndexOfSpinnerItemString
import com.calvarix.dflowslope.android.util.OnTextChangedWatcher
import com.calvarix.dflowslope.android.util.SpinnerOnItemSelectedListener
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.phone.view.adapter.MbPhoneForm

import java.util.UUID

class ContactPhoneEntryFragment : BaseNavHostFragment() {
    private var _binding: ContactPhoneNumberRowBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    lateinit var vm: ContactPhoneEntryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        parent.title = getString(R.string.label_add_phone_number)
        val actionBar = parent.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(false)
        // Obtained from the activity rather than the fragment, so referenceId, phoneUUID and the
        // field values set by the opening screen are the ones read here.
        vm = ViewModelProviders.of(parent).get(ContactPhoneEntryViewModel::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Done
            1004 -> {
                // Only contactCreateFragment selects the create model; any other referenceId,
                // including an unset one, falls through to the edit model.
                val contactModel : BaseContactFormViewModel = when(vm.referenceId)   {
                    R.id.contactCreateFragment -> ViewModelProviders.of(parent).get(ContactCreateViewModel::class.java)
                    else -> ViewModelProviders.of(parent).get(ContactEditViewModel::class.java)
                }
                val phoneIndex = findPhoneIndex(vm.phoneUUID, contactModel)
                // An index of -1 means no entry carries phoneUUID, so a new form is built with
                // that uuid; a second Done with the same uuid then updates that form instead of
                // adding a duplicate.
                if(phoneIndex > -1)   {
                    contactModel?.phoneNumbers?.value!![phoneIndex].apply {
                        type = vm.phoneNumberType.value ?: ""
                        areaCode = vm.areaCode.value ?: ""
                        localNumber = vm.localCode.value ?: ""
                    }
                }
                else    {
                    MbPhoneForm().apply {
                        type = vm.phoneNumberType.value ?: ""
                        areaCode = vm.areaCode.value ?: ""
                        localNumber = vm.localCode.value ?: ""
                        uuid = vm.phoneUUID
                    }.run {
                        // A null list is replaced by a new one-element list; otherwise the form is
                        // appended to the existing list in place.
                        if(contactModel!!.phoneNumbers.value != null)   contactModel.phoneNumbers.value!!.add(this)
                        else    contactModel.phoneNumbers.value = mutableListOf(this)
                    }
                }
                parent.navController.popBackStack()
                true
            }
            // Cancel
            1013 -> {
                parent.navController.popBackStack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The ids 1013 and 1004 must match the branches in onOptionsItemSelected. Cancel has order
        // 0 and Done order 1, so Cancel sorts first.
        menu.add(Menu.NONE, 1013, Menu.NONE, getString(R.string.menuitem_cancel))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(Menu.NONE, 1004, 1, getString(R.string.menuitem_done))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.fragTag = TAGNAMES.ContactPhoneEntryFragment.name
        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ContactPhoneNumberRowBinding.inflate(inflater, container, false)
        val view = binding.root

        changeFragmentTheme(R.color.contact_module, R.color.contact_module_dark)

        // Spinner initialialization
        //--------------------------
        binding.contactPhoneNumberRowType.let {
            val adapter = ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
            // When no type list is loaded, a single no-selection option with an empty id is shown,
            // so choosing it stores "".
            adapter.addAll(vm.phoneNumberTypesList.value ?: listOf(FieldOption("", getString(R.string.label_no_selection))))
            it.adapter = adapter
            it.onItemSelectedListener = SpinnerOnItemSelectedListener {
                vm.phoneNumberType.value = adapter.getItem(it)?.id ?: ""
            }
            // The listener is attached before the selection is set, so the initial selection can
            // write that item's id back into phoneNumberType. The position is looked up from the
            // lowercased stored type.
            it.setSelection(getIndexOfSpinnerItemString(it, vm.phoneNumberType.value?.lowercase() ?: ""))
        }

        binding.contactPhoneNumberRowAreaCode.let {
            it.addTextChangedListener(OnTextChangedWatcher {
                vm.areaCode.value = it
            })
            // The watcher is attached first, so this setText echoes the same value back into
            // areaCode.
            it.setText(vm.areaCode.value ?: "")
        }

        binding.contactPhoneNumberRowLocalCode.let {
            it.addTextChangedListener(OnTextChangedWatcher {
                vm.localCode.value = it
            })
            it.setText(vm.localCode.value ?: "")
        }

        return view
    }

    override fun onDestroyView() {
        // Focus is cleared only while the activity is still alive, not during finish.
        if (!parent.isFinishing) CommonUtil.clearFocusFragment(parent, view)
        // Runs on every view teardown, after Done has already copied the values into the contact
        // model.
        vm.clear()
        super.onDestroyView()
        _binding = null
    }

    /**
     * Scans every entry and keeps the last match. For uuids [a, b, a] searched with a, the result
     * is 2. It returns -1 when the list is null or nothing matches. Each entry is cast to
     * MbPhoneForm, so any other element type throws.
     */
    private fun findPhoneIndex(uuid: UUID, model: BaseContactFormViewModel) : Int  {
        var phoneIndex = -1
        when (model != null && model?.phoneNumbers?.value != null)   {
            true -> {
                model?.phoneNumbers?.value!!?.forEachIndexed { index, contactEmailForm ->
                    if((contactEmailForm as MbPhoneForm).uuid == uuid) phoneIndex = index
                }
            }
            false -> {}
        }
        return phoneIndex
    }
}
