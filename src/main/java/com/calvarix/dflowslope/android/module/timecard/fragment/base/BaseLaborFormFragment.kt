/*
 * Builds a timecard labor entry form by adding rows, in call order, to baseLayout, and binds each
 * row to LiveData on the shared view model held in vm. Calls that change data from callbacks go
 * through the subclass-supplied laborVm(), while observers and reads use vm. The cost code spinner
 * and the hours edit text are coupled through vm.selectedCostCode: picking a different code
 * carries over the typed hours, the hours row shows the selected code's hours, and doSave writes
 * the edit text back into that code before submitting. Comments edited full screen return through
 * onActivityResult with request code 2001.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment.base

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.DividerLineForBindableFormItemBinding
import com.calvarix.dflowslope.android.databinding.EditTextLibrarySearchInlineRowBinding
import com.calvarix.dflowslope.android.databinding.MaterialFormItemClickableRowBinding
import com.calvarix.dflowslope.android.databinding.MaterialFormItemNumberEditTextInlineRowBinding
import com.calvarix.dflowslope.android.databinding.MaterialFormItemSpinnerBinding
import com.calvarix.dflowslope.android.databinding.MaterialFormItemTextViewRowBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.timecard.viewmodel.BaseLaborFormViewModel
import com.calvarix.dflowslope.android.util.BindingUtil
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborCostCodeCreateFormAdapter
import java.util.Calendar
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

abstract class BaseLaborFormFragment : BaseNavHostFragment() {
    /**
     * Used for the updates made from callbacks, such as comments, work date and submit, while the
     * row observers read from vm.
     */
    abstract fun laborVm(): BaseLaborFormViewModel

    /**
     * Being lateinit, this must be assigned before onActivityCreated and before any row builder
     * runs, or the first read throws UninitializedPropertyAccessException.
     */
    lateinit var vm: BaseLaborFormViewModel

    // Layout the form rows are added to
    lateinit var baseLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for the options menu callbacks of this fragment to be invoked.
        setHasOptionsMenu(true)
        val actionBar = parent.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.menuItemId = R.id.punchClockFragment
        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 2001 is handled; results for any other code are ignored.
        when (requestCode) {
            // This is for text editor
            2001 -> {
                when {
                    resultCode == Activity.RESULT_OK && data != null -> {
                        val receivedText = data.getStringExtra(KEYS.LIBRARY_SELECTED_TEXT.label)
                        // A missing extra becomes an empty string, so the comments are cleared
                        // rather than left as they were.
                        val result = receivedText ?: ""
                        laborVm().updateComments(result)
                    }
                    // Cancelling keeps the existing comments untouched.
                    resultCode == Activity.RESULT_CANCELED -> { /* no-op */
                    }
                    else -> {
                        // Reached for any other result code, and also for RESULT_OK when no data
                        // Intent came back.
                        parent.showToast(getString(R.string.toast_text_edit_error))
                    }
                }
            }
        }
    }

    fun addJobRow(inflater: LayoutInflater, container: ViewGroup?) {
        // Inflated with the fragment's own layoutInflater rather than the inflater argument, which
        // is only used for the divider.
        val itemBinding = MaterialFormItemTextViewRowBinding.inflate(layoutInflater, container, false)
        // Observers are tied to viewLifecycleOwner, and the view check skips updates that arrive
        // once the view is gone.
        vm.job.observe(viewLifecycleOwner, { job ->
            if (job != null && view != null) itemBinding.matFormItemRowTextView.text = job.name
        })
        baseLayout.addView(itemBinding.root)
        addDividerRow(inflater)
    }

    fun addWorkDateRow(inflater: LayoutInflater, container: ViewGroup?) {
        val itemBinding =
            MaterialFormItemClickableRowBinding.inflate(inflater, container, false)
        itemBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_date)
        vm.workDate.observe(viewLifecycleOwner, { workDate ->
            if (workDate != null && view != null) {
                // The stored work date is an ISO yyyy-MM-dd string, which LocalDate.parse reads by
                // default, and it is shown reformatted as MM/dd/yyyy.
                val formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
                itemBinding.matClickableRowTextView.text = LocalDate.parse(workDate).format(formatter)
            }
        })
        // Open a date picker starting at the current work date, or today if none is set
        itemBinding.formItemRowContentLayout.setOnClickListener {
            val listener =
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    val c = Calendar.getInstance()
                    // The picker's month is 0-based like Calendar's, so it is passed straight
                    // through; the time of day stays at the current time.
                    c.set(year, month, dayOfMonth)
                    laborVm().updateWorkDate(c.time)
                }
            val c: Calendar
            c = if (vm.workDate.value != null) {
                // Parsed with the same yyyy-MM-dd pattern the display uses, so the picker opens on
                // the stored day.
                BindingUtil.makeCalendarFromDateString(vm.workDate.value!!, "yyyy-MM-dd")
            } else  Calendar.getInstance()
            DatePickerDialog(
                parent,
                R.style.TimeCardDateTimeDialogTheme,
                listener,
                c[Calendar.YEAR],
                c[Calendar.MONTH],
                c[Calendar.DAY_OF_MONTH]
            ).show()
        }
        baseLayout.addView(itemBinding.root)
        addDividerRow(inflater)
    }

    fun addCostCodeRow(inflater: LayoutInflater, container: ViewGroup?) {
        val itemBinding = MaterialFormItemSpinnerBinding.inflate(inflater, container, false)
        val costCodeSpinner = itemBinding.materialFormItemSpinnerRowSpinner

        itemBinding.titleLayout.formItemTitleLabel.text = getString(R.string.time_card_cost_code)
        val arrayAdapter =
            ArrayAdapter<MbCollectionBoItem>(parent, R.layout.spinner_textview_layout)
        // The spinner starts with no entries until allCostCodes emits.
        arrayAdapter.addAll(emptyList())
        costCodeSpinner.adapter = arrayAdapter

        costCodeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // This also fires when the list reloads and reselects an entry. Picking the same
                // id as the current selection keeps it unchanged, so typed hours are not lost. A
                // different id carries the typed hours over, and unparseable text becomes 0.
                val selectedCostCode = arrayAdapter.getItem(position)
                var addAdapter = true
                // Stays 0 when no code was selected yet, so the first selection starts at zero
                // hours.
                var newAmount = 0.toDouble()
                // If a cost code is already selected, only replace it when a different one is picked,
                // keeping the hours currently typed in the edit text
                if (vm.selectedCostCode.value != null) {
                    val existingCostCode = vm.selectedCostCode.value!!.costCodeId
                    // Example: code 5 is selected with 7.5 typed; picking code 8 yields code 8
                    // with 7.5 hours, while picking code 5 again leaves the selection as it is.
                    if (selectedCostCode!!.id == existingCostCode) {
                        addAdapter = false
                    } else {
                        // The hours text is read from baseLayout by view id, so this relies on the
                        // hours row having been added to the same layout.
                        val stringAmount = this@BaseLaborFormFragment.baseLayout.findViewById<EditText>(R.id.mat_number_edit_text_row_edit_text).text.toString()
                        try {
                            // Empty or non-numeric text throws here, and newAmount stays 0.
                            newAmount = stringAmount.toDouble()
                        } catch (e: NumberFormatException) {
                            // No-op
                        }
                    }
                }
                if (addAdapter) {
                    // Assigning a new object makes the LiveData emit, and the hours row observer
                    // then writes these hours into the edit text.
                    vm.selectedCostCode.value =
                        MbLaborCostCodeCreateFormAdapter(
                            selectedCostCode!!.id!!.toInt(),
                            selectedCostCode.name,
                            newAmount
                        )
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // no-op
            }
        }

        vm.allCostCodes.observe(viewLifecycleOwner, { cc ->
            if (cc != null && view != null) {
                // Clearing before adding replaces the whole list instead of appending duplicates.
                arrayAdapter.clear()
                arrayAdapter.addAll(cc)
                // Reselecting the chosen code's entry (the first one while none is chosen) after
                // every reload goes through onItemSelected, which keeps the chosen code and its
                // hours.
                costCodeSpinner.setSelection(maxOf(0, cc.indexOfFirst { it.id == vm.selectedCostCode.value?.costCodeId }))
            }
        })
        baseLayout.addView(itemBinding.root)
        addDividerRow(inflater)
    }

    fun addTotalHoursRow(inflater: LayoutInflater, container: ViewGroup?) {
        val itemBinding = MaterialFormItemNumberEditTextInlineRowBinding.inflate(inflater, container, false)
        // The safe call on the next line skips the label text when no view with that id is found.
        val hoursLabel = itemBinding.formItemRowContentLayout.findViewById<TextView>(R.id.form_item_title_label)
        hoursLabel?.text = getString(R.string.time_card_create_hours)

        val hoursEditText = itemBinding.matNumberEditTextRowEditText
        val clearButton = itemBinding.numberEditTextFormItemRowClearButton
        // Hide the cursor if the user clicks 'done' on the keyboard
        hoursEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hoursEditText.isCursorVisible = false
                hoursEditText.clearFocus()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling for
            // it still runs.
            false
        }
        // Show the cursor when the field is clicked
        hoursEditText.setOnClickListener {
            // If the current value is 0, then clear it to allow for faster input
            // as opposed to having to manually backspace the pre-populated value of 0
            if ((hoursEditText.text.toString()) == 0.0.toString()) {
                // 0.0.toString() is "0.0", so only that exact text is cleared; "0" or "0.00" stay
                // as typed.
                hoursEditText.setText("")
            }
            hoursEditText.isCursorVisible = true
        }
        hoursEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text hides the clear button as INVISIBLE, which keeps its space in the
                // row.
                if (s!!.isNotEmpty()) clearButton?.visibility = View.VISIBLE
                else clearButton?.visibility = View.INVISIBLE
            }
            override fun afterTextChanged(s: Editable?) {
                // no-op
            }
        })
        clearButton.setOnClickListener {
            // Reset the hours of the selected cost code to 0
            if (vm.selectedCostCode.value != null) {
                // A new object rather than a changed field, so the LiveData emits and the observer
                // rewrites the edit text as "0.0".
                vm.selectedCostCode.value = MbLaborCostCodeCreateFormAdapter(
                    vm.selectedCostCode.value!!.costCodeId,
                    vm.selectedCostCode.value!!.costCodeName,
                    0.toDouble()
                )
            }
        }

        // Text equal to the current hours is not rewritten: typed "7.5" with 7.5 hours is left
        // alone, but "7.50" is replaced with "7.5"; this avoids setText resetting the cursor and
        // refiring the TextWatcher on every emission.
        vm.selectedCostCode.observe(viewLifecycleOwner, { newCostCode ->
            if (newCostCode != null && view != null && newCostCode.timeCardHours.toString() != itemBinding.matNumberEditTextRowEditText.text.toString()) {
                // Show the hours of the newly selected cost code
                itemBinding.matNumberEditTextRowEditText.setText(newCostCode.timeCardHours.toString())
            }
        })
        baseLayout.addView(itemBinding.root)
        addDividerRow(inflater)
    }

    fun addCommentsRow(inflater: LayoutInflater, container: ViewGroup?) {
        val itemBinding = EditTextLibrarySearchInlineRowBinding.inflate(inflater, container, false)
        val editText = itemBinding.editTextRowEditText
        setupEditText(itemBinding.root, editText, getString(R.string.label_comments), vm.comments)

        // Open full screen editor
        itemBinding.editTextSearchButton.setOnClickListener {
            val value = vm.comments.value ?: ""
            // Null comments are passed on as an empty string.
            makeEditTextIntent(value, 0, getString(R.string.label_comments))
        }

        // Refresh the edit text when the comments were updated elsewhere
        vm.updateComments.observe(viewLifecycleOwner, { update ->
            if (update != null && view != null) {
                // A false update value is ignored; only true reloads the edit text from
                // vm.comments.
                if (update) {
                    editText.setText(vm.comments.value)
                }
            }
        })
        baseLayout.addView(itemBinding.root)
        addDividerRow(inflater)
    }

    /**
     * Every row builder calls this after adding its own row, so rows and dividers alternate in
     * baseLayout.
     */
    fun addDividerRow(inflater: LayoutInflater) {
        val itemBinding = DividerLineForBindableFormItemBinding.inflate(inflater, LinearLayout(parent))
        baseLayout.addView(itemBinding.root)
    }

    /**
     * Does nothing when no cost code is selected or the view is gone.
     */
    fun doSave() {
        // Only save once a cost code is selected
        if (vm.selectedCostCode.value != null && view != null) {
            // Read the hours straight from the edit text
            val stringHours = requireView().findViewById<EditText>(R.id.mat_number_edit_text_row_edit_text).text.toString()
            CommonUtil.clearFocusFragment(parent, view)
            // Non-numeric input shows an alert instead of saving
            try {
                // Empty or non-numeric text such as "abc" throws before submitLabor, so nothing is
                // submitted; the hours are set on the existing object without reassigning the
                // LiveData, so its observers are not notified.
                vm.selectedCostCode.value!!.timeCardHours = stringHours.toDouble()
                laborVm().submitLabor()
            } catch (e: NumberFormatException) {
                // Posting to the alert LiveData is how the invalid number warning reaches the
                // user.
                vm.alert.value = getString(R.string.warning_invalid_int)
            }
        }
    }
}
