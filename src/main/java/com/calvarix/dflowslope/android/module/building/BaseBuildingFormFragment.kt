/*
 * A base fragment for a building form that subclasses must give a view model through `vm` before
 * the view is created, since `onCreateView` and `onActivityCreated` both read it. Text fields and
 * spinners push user edits into `vm`'s LiveData, and observers on that LiveData refill spinner
 * adapters and text rows. A one-shot `serverForm` emission fills every field once and is then
 * reset to null. Description and notes are edited on another screen; the result comes back through
 * `onActivityResult` and is routed by a callback number. Street rows 2 and 3 are shown and hidden
 * in order, so street 3 is never visible without street 2.
 */
package com.calvarix.dflowslope.android.module.building

import android.app.Activity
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.BuildingFormLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.building.viewmodel.BaseBuildingFormViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.OnTextChangedWatcher
import com.calvarix.dflowslope.android.util.SpinnerOnItemSelectedListener
import com.calvarix.dflowslope.android.util.getIndexOfSpinnerItemInt
import com.calvarix.dflowslope.android.util.getIndexOfSpinnerItemString
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

abstract class BaseBuildingFormFragment: BaseNavHostFragment() {

    /**
     * Set in `onCreateView` and cleared in `onDestroyView`; `binding` throws if it is read outside
     * that span.
     */
    private var _binding: BuildingFormLayoutBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned by subclasses; reading it before assignment throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var vm: BaseBuildingFormViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call `onCreateOptionsMenu` is not invoked, and the Cancel and Done items
        // never appear.
        setHasOptionsMenu(true)
        val supportActionBar = parent.supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Item ids are 1013 for Cancel and 1004 for Done. Only 1013 is matched in
        // `onOptionsItemSelected`, so Done reaches `super.onOptionsItemSelected`.
        menu.add(Menu.NONE, 1013, 0, getString(R.string.menuitem_cancel))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(Menu.NONE, 1004, 1, getString(R.string.menuitem_done))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            1013 -> {
                // Focus is cleared while the form's view still exists, before the back stack pop
                // removes it.
                CommonUtil.clearFocusFragment(parent, view)
                parent.navController.popBackStack()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.menuItemId = R.id.navigation_building_search_activity
        // Runs here rather than in `onCreate` because `vm` and the host must both be ready.
        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to `container`, because the fragment manager adds the returned root itself.
        _binding = BuildingFormLayoutBinding.inflate(inflater, container, false)
        val root: ScrollView = binding.root

        changeFragmentTheme(
            R.color.building_module,
            R.color.building_module_dark
        )

        binding.buildingFormBuildingInfoHeader.headerMatTextView.text =
            getString(R.string.label_building_info)

        // The "100" is only a format argument for the hint text; no length limit is enforced in
        // this file.
        setupEditText(
            binding.buildingFormName.root,
            binding.buildingFormName.matEditTextRowEditText,
            getString(R.string.label_name),
            getString(R.string.hint_edit_text_characters_required,
                "100",
                getString(R.string.label_required)),
            vm.name)

        setupEditText(
            binding.buildingFormNickname.root,
            binding.buildingFormNickname.matEditTextRowEditText,
            getString(R.string.label_nickname),
            getString(R.string.hint_edit_text_characters_required,
                "100",
                getString(R.string.label_optional_no_paren)),
            vm.nickName)

        val typeSpinner = binding.buildingFormType.materialFormItemSpinnerRowSpinner
        binding.buildingFormType.titleLayout.formItemTitleLabel.text =
            getString(R.string.label_type)

        // Adapters start empty and are filled only when the matching list LiveData emits.
        val typeAdapter = ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
        typeAdapter.addAll(listOf<FieldOption>())
        typeSpinner.adapter = typeAdapter
        typeSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener { index ->
            val typeId = try {
                typeAdapter.getItem(index)?.id?.toInt() ?: 0
            } catch (e: NumberFormatException) {
                0
            }
            // `setSelection` in the `typesList` observer also fires this listener, so the guard
            // avoids re-setting an equal value and notifying observers again.
            if (vm.typeId.value != typeId) {
                vm.typeId.value = typeId
            }
        }

        binding.buildingFormBuildingAddressHeader.headerMatTextView.text =
            getString(R.string.label_building) + " " + getString(R.string.label_address)

        // Street 3 has a remove icon; clicking it hides the row and empties its text so no hidden
        // value stays in the field.
        run {
            val street3Row = binding.buildingFormStreet3
            val streetLayout: LinearLayout = binding.buildingFormStreet3Layout
            street3Row.titleSubtitleLayout.formItemTitleLabel.text =
                getString(R.string.label_street, "3")
            street3Row.matEditTextRowEditText.hint =
                getString(R.string.hint_edit_text_characters_required,
                    "100",
                    getString(R.string.label_optional_no_paren))
            street3Row.editTextFormItemRowClearButton.setImageResource(R.drawable.ic_remove_circle_red_24dp)
            street3Row.matEditTextRowEditText.addTextChangedListener(OnTextChangedWatcher {
                vm.street3.value = it
            })
            street3Row.editTextFormItemRowClearButton.setOnClickListener {
                streetLayout.visibility = View.GONE
                street3Row.matEditTextRowEditText.setText("")
            }
        }

        run {
            val street2Row = binding.buildingFormStreet2
            val streetLayout: LinearLayout = binding.buildingFormStreet2Layout
            street2Row.titleSubtitleLayout.formItemTitleLabel.text =
                getString(R.string.label_street, "2")
            street2Row.matEditTextRowEditText.hint =
                getString(R.string.hint_edit_text_characters_required,
                    "100",
                    getString(R.string.label_optional_no_paren))
            street2Row.editTextFormItemRowClearButton.setImageResource(R.drawable.ic_remove_circle_red_24dp)
            street2Row.matEditTextRowEditText.addTextChangedListener(OnTextChangedWatcher {
                vm.street2.value = it
            })
            // Refuses to hide street 2 while street 3 is visible. This keeps the visible rows
            // contiguous, matching the add button, which reveals 2 before 3.
            street2Row.editTextFormItemRowClearButton.setOnClickListener {
                if (binding.buildingFormStreet3Layout.visibility == View.VISIBLE) {
                    parent.showToast(getString(R.string.toast_street_removal_error))
                } else {
                    streetLayout.visibility = View.GONE
                    street2Row.matEditTextRowEditText.setText("")
                }
            }
        }

        run {
            val street1Row = binding.buildingFormStreet1
            val street1EditText = street1Row.matEditTextRowEditText
            val streetAddButton = street1Row.editTextFormItemRowClearButton
            street1Row.titleSubtitleLayout.formItemTitleLabel.text =
                getString(R.string.label_street_addr)
            street1EditText.hint = getString(R.string.hint_edit_text_characters_required,
                "100",
                getString(R.string.label_required))
            // The row's clear-button view is reused as an add button by swapping its icon and
            // click action.
            streetAddButton.setImageResource(R.drawable.ic_add_circle_green_24dp)
            street1EditText.addTextChangedListener(OnTextChangedWatcher {
                vm.street1.value = it
            })
            // Shows the next hidden street row, street 2 before street 3
            streetAddButton.setOnClickListener {
                with(binding) {
                    // Matches the first layout whose visibility equals GONE. If 2 is visible and 3
                    // is gone, 3 is shown; if both are visible, a toast appears. A row set to
                    // INVISIBLE counts as shown.
                    when (View.GONE) {
                        buildingFormStreet2Layout.visibility -> {
                            buildingFormStreet2Layout.visibility = View.VISIBLE
                        }
                        buildingFormStreet3Layout.visibility -> {
                            buildingFormStreet3Layout.visibility = View.VISIBLE
                        }
                        else -> {
                            parent.showToast(getString(R.string.toast_all_rows_shown))
                        }
                    }
                }
            }
        }

        setupEditText(
            binding.buildingFormCity.root,
            binding.buildingFormCity.matEditTextRowEditText,
            getString(R.string.label_city),
            getString(R.string.hint_edit_text_characters_required,
                "100",
                getString(R.string.label_required)),
            vm.city)

        val countrySpinner = binding.buildingFormCountry.materialFormItemSpinnerRowSpinner
        binding.buildingFormCountry.titleLayout.formItemTitleLabel.text =
            getString(R.string.label_country)

        val countryAdapter = ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
        countryAdapter.addAll(listOf<FieldOption>())
        countrySpinner.adapter = countryAdapter
        countrySpinner.onItemSelectedListener = SpinnerOnItemSelectedListener { index ->
            val countryId = countryAdapter.getItem(index)?.id ?: ""
            if (vm.country.value != countryId) {
                vm.country.value = countryId
                // Called after `country` is updated, so the fetch sees the newly chosen id.
                vm.fetchCountryRegions()
            }
        }

        val stateSpinner = binding.buildingFormState.materialFormItemSpinnerRowSpinner
        binding.buildingFormState.titleLayout.formItemTitleLabel.text =
            getString(R.string.label_state)

        val stateAdapter = ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
        stateAdapter.addAll(listOf<FieldOption>())
        stateSpinner.adapter = stateAdapter
        stateSpinner.onItemSelectedListener = SpinnerOnItemSelectedListener { index ->
            val stateId = stateAdapter.getItem(index)?.id ?: ""
            if (vm.state.value != stateId) {
                vm.state.value = stateId
            }
        }

        // The zip hint uses 10 characters, not 100 like the other text rows.
        setupEditText(
            binding.buildingFormZip.root,
            binding.buildingFormZip.matEditTextRowEditText,
            getString(R.string.label_zip),
            getString(R.string.hint_edit_text_characters_required,
                "10",
                getString(R.string.label_optional_no_paren)),
            vm.postalCode)

        binding.buildingFormAdditionalInfoHeader.headerMatTextView.text =
            getString(R.string.label_additional_info)

        val descriptionRow = binding.buildingFormDescription
        val descriptionText = descriptionRow.matClickableRowTextView
        descriptionRow.formItemTitleLabel.text = getString(R.string.label_description)
        descriptionText.hint = getString(R.string.label_optional)
        descriptionRow.root.setOnClickListener {
            // Callback number 0 marks the description editor; `onActivityResult` uses it to route
            // the returned text.
            makeEditTextIntent(
                vm.description.value ?: "",
                0,
                getString(R.string.label_description))
        }

        val notesRow = binding.buildingFormNotes
        val notesText = notesRow.matClickableRowTextView
        notesRow.formItemTitleLabel.text = getString(R.string.label_notes)
        notesText.hint = getString(R.string.label_optional)
        notesRow.root.setOnClickListener {
            // Callback number 1 routes the returned text to notes.
            makeEditTextIntent(
                vm.notes.value ?: "",
                1,
                getString(R.string.label_notes))
        }

        // Calling `setText` fires the text watchers, so the loaded values also flow into `vm`'s
        // text LiveData.
        vm.serverForm.observe(viewLifecycleOwner) {
            if (view != null && it != null) {
                binding.buildingFormName.matEditTextRowEditText.setText(it.name)
                binding.buildingFormNickname.matEditTextRowEditText.setText(it.nickName)
                binding.buildingFormCity.matEditTextRowEditText.setText(it.city)
                binding.buildingFormZip.matEditTextRowEditText.setText(it.postalCode)
                binding.buildingFormStreet1.matEditTextRowEditText.setText(it.street1)
                binding.buildingFormStreet2.matEditTextRowEditText.setText(it.street2)
                binding.buildingFormStreet3.matEditTextRowEditText.setText(it.street3)
                // Street 2 is hidden only when both streets are empty. For example, empty street 2
                // with street 3 "Suite 4" keeps both rows visible, so 3 never shows without 2.
                if (it.street3.isEmpty()) {
                    binding.buildingFormStreet3Layout.visibility = View.GONE
                    if (it.street2.isEmpty()) {
                        binding.buildingFormStreet2Layout.visibility = View.GONE
                    }
                }
                // The ids are set before their lists because `setValue` notifies observers at
                // once, and the list observers read `typeId`, `state` and `country` to choose the
                // selection.
                vm.typeId.value = it.typeId
                vm.typesList.value = it.typesList
                vm.country.value = it.country
                vm.state.value = it.state
                vm.countriesList.value = it.countriesList
                vm.statesList.value = it.statesList
                vm.description.value = it.description
                vm.notes.value = it.notes
                // Clearing marks the form as consumed. A recreated view then observes null, which
                // the guard ignores, so user edits are not overwritten by the loaded data again.
                vm.serverForm.value = null
            }
        }

        vm.typesList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                typeAdapter.clear()
                // Reads the current value rather than `it`; both are the same list here.
                typeAdapter.addAll(vm.typesList.value?: listOf())
                // A missing `typeId` falls back to 0 before the index lookup.
                typeSpinner.setSelection(getIndexOfSpinnerItemInt(typeSpinner, vm.typeId.value?: 0))
            }
        }

        vm.statesList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                stateAdapter.clear()
                stateAdapter.addAll(vm.statesList.value?: listOf())
                // The state is matched by its string id, with "" when unset.
                stateSpinner.setSelection(getIndexOfSpinnerItemString(stateSpinner, vm.state.value?: ""))
            }
        }

        vm.countriesList.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                countryAdapter.clear()
                countryAdapter.addAll(vm.countriesList.value?: listOf())
                // Reselecting the stored country fires the country listener, but its equality
                // guard stops a refetch.
                countrySpinner.setSelection(
                    getIndexOfSpinnerItemString(countrySpinner, vm.country.value?: ""))
            }
        }

        vm.description.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // Null values are skipped, so the row keeps its previous text or hint.
                descriptionText.text = it
            }
        }

        vm.notes.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                notesText.text = it
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy reference so the fragment does not hold onto a destroyed view.
        _binding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 2001 is the request code for the text editor. Any other code is ignored here.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing extra gives 0, which routes the text to the description.
                val editNumber = data.getIntExtra(
                    KEYS.CALLBACK_NUMBER.label,
                    0)

                // May be null, in which case the description or notes LiveData is set to null, and
                // its observer leaves the row text unchanged.
                val text = data.getStringExtra(KEYS.LIBRARY_SELECTED_TEXT.label)

                // 0 is the description editor, anything else the notes editor
                if (editNumber == 0) {
                    vm.description.value = text
                } else {
                    vm.notes.value = text
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                parent.showToast(getString(R.string.toast_text_edit_error))
            }
        }
    }

    /**
     * Looks up the title, hint and clear button by id inside `root`. The `?.` calls skip any view
     * that is not found, while the watcher is attached to `edit`, so callers pass the row's own
     * edit text.
     */
    private fun setupEditText(
        root: View,
        edit: EditText,
        headerText: String,
        hintText: String,
        vmLiveData: MutableLiveData<String>
    ) {
        root
            .findViewById<TextView>(R.id.form_item_title_label)
            ?.text = headerText
        root
            .findViewById<EditText>(R.id.mat_edit_text_row_edit_text)
            ?.hint = hintText
        edit.addTextChangedListener(OnTextChangedWatcher {
            vmLiveData.value = it
        })
        root
            .findViewById<ImageView>(R.id.edit_text_form_item_row_clear_button)
            ?.setOnClickListener {
                // Emptying the field fires the watcher added above, which passes the new text to
                // `vmLiveData`.
                edit.setText("")
            }
    }
}
