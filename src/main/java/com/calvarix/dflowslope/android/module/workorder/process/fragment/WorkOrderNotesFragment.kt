/*
 * Shows and edits the notes step of a work-order process: a status picker with its date, roof and
 * weather condition pickers, and three free-text rows. All values live in a
 * WorkOrderNotesViewModel taken from the host activity, so onCreate must set vm before
 * onCreateView registers its observers. Observers copy ViewModel values into the rows. Selection
 * listeners write user choices back and set hasDataChanged, but only while loading is false. Text
 * rows are edited in EditTextAreaActivity under request code 2001, and onActivityResult uses the
 * returned callback number to decide which field to update.
 */
package com.calvarix.dflowslope.android.module.workorder.process.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity
import com.calvarix.dflowslope.android.databinding.WorkNotesLayoutBinding
import com.calvarix.dflowslope.android.module.workorder.process.viewmodel.WorkOrderNotesViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Every view, listener and observer is set up in onCreateView, so all of it is rebuilt each time
 * the fragment's view is recreated.
 */
class WorkOrderNotesFragment : BaseWorkOrderProcessFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; reading binding outside that
     * span throws a NullPointerException.
     */
    private var _binding: WorkNotesLayoutBinding? = null
    private val binding get() = _binding!!

    /**
     * Casts the base class's vm. It works only because onCreate stores a WorkOrderNotesViewModel
     * there; calling it before onCreate, or with another model type, throws.
     */
    fun notesVm(): WorkOrderNotesViewModel = vm as WorkOrderNotesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the parent activity, so entered values outlive this
        // fragment's view and fragment instance. Any caller asking the same activity for this
        // class gets the same instance.
        vm = ViewModelProviders.of(parent).get(WorkOrderNotesViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tells the host which step is showing and sets its title. setupBasicObservables then runs
        // with the vm that onCreate has already assigned.
        parent.fragTag = TAGNAMES.WorkOrderNotesFragment.name
        parent.title = parent.getString(R.string.title_activity_ft_process)
        setupBasicObservables(vm, parent)

    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned root itself.
        _binding = WorkNotesLayoutBinding.inflate(inflater, container, false)
        val root: View = binding.root

        binding.woProcessHeader.woProcessHeaderTitleText.text =
            getString(R.string.label_work_notes).uppercase()

        // Any non-null save result sends the host back to the process screen. Observers tied to
        // viewLifecycleOwner are removed when the view is destroyed and registered again on the
        // next onCreateView.
        vm.saveSuccessful.observe(viewLifecycleOwner,
            { saveSuccessful ->
                if (saveSuccessful != null && view != null) {
                    parent.returnToWorkOrderProcess(false)
                }
            })
        vm.alert.observe(viewLifecycleOwner,
            { alert ->
                if (alert != null && view != null) {
                    // Only the try-again error text closes this step; every other alert text is
                    // ignored by this observer.
                    if (alert == parent.resources.getString(R.string.toast_try_again_error)) {
                        parent.returnToWorkOrderProcess(false)
                    }
                }
            })


        binding.workNotesStatusEdit.apply {
            val statusSpinner = legacyFormSpinner

            legacyFormItemTitleLayout.rowLabel.text = getString(R.string.label_status)
            // The adapter starts empty and is filled only when statusList emits, so the spinner
            // has no items until then.
            val spinnerAdapter =
                ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
            spinnerAdapter.addAll(emptyList())
            statusSpinner.adapter = spinnerAdapter

            statusSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent1: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Selections change nothing unless loading is known to be false. A value of
                    // true or null leaves status, the change flag and the date untouched.
                    if (vm.loading.value != null && !vm.loading.value!!) {
                        // Picking the status already stored does nothing. A different status also
                        // stamps statusDate with the current moment, and the date row's observer
                        // then shows that date.
                        if (vm.status.value != spinnerAdapter.getItem(position)!!.value) {
                            vm.status.value = spinnerAdapter.getItem(position)!!.value
                            vm.hasDataChanged = true

                            val today = Date()
                            vm.statusDate.value = today
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            vm.statusList.observe(viewLifecycleOwner,
                {

                    if (it != null && view != null) {
                        spinnerAdapter.addAll(it)
                        // A missing status is treated as "REPORTED" for matching only; that
                        // default is never written back to vm.status.
                        val currentStatus: String =
                            if (vm.status.value == null) "REPORTED" else vm.status.value!!
                        // The last matching option is selected
                        var spinnerIndex = -1
                        it.forEachIndexed { index, fieldOption ->
                            if (fieldOption.value == currentStatus) {
                                spinnerIndex = index
                            }
                        }
                        // If no option matches, for example a stored status that is absent from
                        // the list, the first option is shown.
                        if (spinnerIndex > -1) {
                            statusSpinner.setSelection(spinnerIndex)
                        } else {
                            statusSpinner.setSelection(0)
                        }
                    }
                })
        }

        binding.workNotesStatusDateEdit.apply {

            val clickableEdittextText = legacyFormClickableRowTextView
            legacyFormItemTitleLayout.rowLabel.text = getString(R.string.label_status_date)
            vm.statusDate.observe(viewLifecycleOwner,
                {
                    if (it != null && view != null) {
                        // Formats the date as a two-digit month, a two-digit day and a four-digit
                        // year, separated by slashes, in the device's default time zone.
                        val dateFormat: DateFormat = SimpleDateFormat("MM/dd/yyyy")
                        clickableEdittextText.text = dateFormat.format(
                            it
                        )
                    }
                })
            // Tapping the row opens a date picker. It starts on the stored statusDate, or on today
            // when that is unset.
            legacyFormItemTextViewLinearLayout.setOnClickListener {
                val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    val c = Calendar.getInstance()
                    // Calendar and DatePickerDialog both number months from zero, so the month
                    // passes straight through. set(year, month, day) keeps the time of day taken
                    // from getInstance. Confirming any date, even the one already stored, marks
                    // the data as changed.
                    c.set(year, month, dayOfMonth)
                    vm.statusDate.value = c.time
                    vm.hasDataChanged = true
                }

                val c = Calendar.getInstance()
                if (vm.statusDate.value != null) {
                    c.time = vm.statusDate.value!!
                }

                val dpDialog = DatePickerDialog(
                    parent, R.style.LegacyDateTimeDialogTheme,
                    onDateSetListener,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)
                )
                dpDialog.show()
            }
        }

        binding.workNotesRoofConditionEdit.apply {
            val roofSpinner = this.legacyFormSpinner

            legacyFormItemTitleLayout.rowLabel.text = getString(R.string.label_work_notes_roof)
            val spinnerAdapter =
                ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
            spinnerAdapter.addAll(emptyList())
            roofSpinner.adapter = spinnerAdapter

            roofSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent1: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The option id is parsed to an integer, and a non-numeric id leaves 0. The
                    // parse runs before the loading check, so it happens on every selection.
                    var newRoofConditionId = 0
                    try {
                        newRoofConditionId =
                            Integer.parseInt(spinnerAdapter.getItem(position)!!.id)
                    } catch (e: NumberFormatException) {
                    }
                    if (vm.loading.value != null && !vm.loading.value!!) {
                        val currentRoofCondition = notesVm().roofConditionListId.value
                        // Unlike the status row, a change here updates only the id and the change
                        // flag; no date is touched.
                        if (currentRoofCondition == null || currentRoofCondition != newRoofConditionId) {
                            notesVm().roofConditionListId.value = newRoofConditionId
                            vm.hasDataChanged = true
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            notesVm().roofConditionList.observe(viewLifecycleOwner,
                {
                    if (it != null && view != null) {
                        spinnerAdapter.addAll(it)
                        var spinnerIndex = -1
                        // An unset id is matched as 0, so an option whose id is "0" would be
                        // chosen; ids that do not parse never match. Example: with ids "3", "5",
                        // "5" and a stored 5, the loop ends on index 2.
                        val fieldId = notesVm().roofConditionListId.value ?: 0
                        it.forEachIndexed { index, fieldOption ->
                            if (fieldOption.id?.toIntOrNull() == fieldId) {
                                spinnerIndex = index
                            }
                        }
                        if (spinnerIndex > -1) {
                            roofSpinner.setSelection(spinnerIndex)
                        } else {
                            roofSpinner.setSelection(0)
                        }
                    }
                })
        }

        binding.workNotesWeatherConditionEdit.apply {
            val weatherSpinner = this.legacyFormSpinner

            legacyFormItemTitleLayout.rowLabel.text = getString(R.string.label_work_notes_weather)
            val spinnerAdapter =
                ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout)
            spinnerAdapter.addAll(emptyList())
            weatherSpinner.adapter = spinnerAdapter

            weatherSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent1: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Applies the same parse-and-compare rule as the roof row, here to the weather
                    // condition id.
                    var newWeatherConditionId = 0
                    try {
                        newWeatherConditionId =
                            Integer.parseInt(spinnerAdapter.getItem(position)!!.id)
                    } catch (e: NumberFormatException) {
                    }
                    if (vm.loading.value != null && !vm.loading.value!!) {
                        val currentWeatherCondition = notesVm().weatherConditionListId.value
                        if (currentWeatherCondition == null || currentWeatherCondition != newWeatherConditionId) {
                            notesVm().weatherConditionListId.value = newWeatherConditionId
                            vm.hasDataChanged = true
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            notesVm().weatherConditionList.observe(viewLifecycleOwner,
                {

                    if (it != null && view != null) {
                        spinnerAdapter.addAll(it)
                        var spinnerIndex = -1
                        // Matching works as in the roof row: an unset id counts as 0, the last
                        // matching option wins, and with no match the first option is selected.
                        val fieldId = notesVm().weatherConditionListId.value ?: 0
                        it.forEachIndexed { index, fieldOption ->
                            if (fieldOption.id?.toIntOrNull() == fieldId) {
                                spinnerIndex = index
                            }
                        }
                        if (spinnerIndex > -1) {
                            weatherSpinner.setSelection(spinnerIndex)
                        } else {
                            weatherSpinner.setSelection(0)
                        }
                    }
                })
        }

        val workPerformedEdittext = binding.workNotesWorkPerformedEdit
        workPerformedEdittext.legacyFormItemTitleLayout.rowLabel.text =
            getString(R.string.label_work_notes_performed)
        // Sends the current text, or an empty string when none is stored, to EditTextAreaActivity.
        // All three text rows share request code 2001 and the same title string, so only the
        // callback number, 0 here, tells their results apart.
        workPerformedEdittext.legacyFormItemTextViewLinearLayout.setOnClickListener {
            val edittextInString: String = when {
                notesVm().workPerformedNew.value != null -> notesVm().workPerformedNew.value!!
                else -> ""
            }
            val editIntent = Intent(parent, EditTextAreaActivity::class.java)
            editIntent.putExtra(
                CalvarixApp.Intent.KEYS.ServiceName.label,
                WebService.LIBRARY.SEARCH.toString()
            )
            editIntent.putExtra(
                CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.label,
                edittextInString
            )
            editIntent.putExtra(
                CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.label,
                getString(R.string.label_comments)
            )
            // onActivityResult reads this number back from the returned Intent, so the edit
            // activity has to return it. If it is missing, getIntExtra falls back to 0 and the
            // text is stored as work performed.
            editIntent.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label, 0)
            startActivityForResult(
                editIntent,
                2001
            )
        }
        // The row shows workPerformedNew whenever that value changes, including after
        // onActivityResult stores an edited text.
        notesVm().workPerformedNew.observe(viewLifecycleOwner,
            { s ->
                if (s != null && view != null) {
                    workPerformedEdittext.legacyFormClickableRowTextView.text = s
                }
            })

        val workToBePerformedEdittext = binding.workNotesWorkToBePerformedEdit
        workToBePerformedEdittext.legacyFormItemTitleLayout.rowLabel.text =
            getString(R.string.label_work_notes_to_be_completed)
        workToBePerformedEdittext.legacyFormItemTextViewLinearLayout.setOnClickListener {
            val edittextInString: String = when {
                notesVm().workToBePerformedNew.value != null -> notesVm().workToBePerformedNew.value!!
                else -> ""
            }
            val editIntent = Intent(parent, EditTextAreaActivity::class.java)
            editIntent.putExtra(
                CalvarixApp.Intent.KEYS.ServiceName.label,
                WebService.LIBRARY.SEARCH.toString()
            )
            editIntent.putExtra(
                CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.label,
                edittextInString
            )
            editIntent.putExtra(
                CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.label,
                getString(R.string.label_comments)
            )
            // Callback 1 sends the edited text to workToBePerformedNew.
            editIntent.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label, 1)
            startActivityForResult(
                editIntent,
                2001
            )
        }
        notesVm().workToBePerformedNew.observe(viewLifecycleOwner,
            { s ->
                if (s != null && view != null) {
                    workToBePerformedEdittext.legacyFormClickableRowTextView.text = s
                }
            })

        val workNotesEdittext = binding.workNotesWorkOrderNotesEdit
        workNotesEdittext.legacyFormItemTitleLayout.rowLabel.text = getString(R.string.label_notes)
        workNotesEdittext.legacyFormItemTextViewLinearLayout.setOnClickListener {
            val edittextInString: String = when {
                notesVm().workNotesNew.value != null -> notesVm().workNotesNew.value!!
                else -> ""
            }
            val editIntent = Intent(parent, EditTextAreaActivity::class.java)
            editIntent.putExtra(
                CalvarixApp.Intent.KEYS.ServiceName.label,
                WebService.LIBRARY.SEARCH.toString()
            )
            editIntent.putExtra(
                CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.label,
                edittextInString
            )
            editIntent.putExtra(
                CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.label,
                getString(R.string.label_comments)
            )
            // Callback 3 sends the edited text to workNotesNew. No row here uses callback 2.
            editIntent.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label, 3)
            startActivityForResult(
                editIntent,
                2001
            )
        }
        notesVm().workNotesNew.observe(viewLifecycleOwner,
            { s ->
                if (s != null && view != null) {
                    workNotesEdittext.legacyFormClickableRowTextView.text = s
                }
            })


        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive while
        // it has no view.
        _binding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2001 -> {
                // RESULT_OK with null data falls through to the error toast. A cancel shows
                // nothing and leaves the stored text as it was.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The callback number tells which text row was edited
                    val callback = data.getIntExtra(
                        CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label,
                        0
                    )
                    // A missing text extra gives null. A null only replaces the stored value when
                    // the text it is compared with is not null as well.
                    val edittextResult: String? = data.getStringExtra(
                        CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.label
                    )
                    // Callback numbers other than 0, 1 and 3 are ignored.
                    when (callback) {
                        0 -> {
                            val origEdittextInString =
                                notesVm().workPerformedNew.value
                            // The result is compared with the latest edit. A result equal to it
                            // leaves the new value and the change flag as they were.
                            if (origEdittextInString != edittextResult) {
                                // Setting the LiveData also updates the row text through the
                                // observer registered in onCreateView once the view is active
                                // again.
                                notesVm().workPerformedNew.value = edittextResult
                                vm.hasDataChanged = true
                            }
                        }
                        1 -> {
                            val origEdittextInString =
                                notesVm().workToBePerformedNew.value
                            if (origEdittextInString != edittextResult) {
                                notesVm().workToBePerformedNew.value = edittextResult
                                vm.hasDataChanged = true
                            }
                        }
                        3 -> {
                            val origEdittextInString =
                                notesVm().workNotesNew.value
                            if (origEdittextInString != edittextResult) {
                                notesVm().workNotesNew.value = edittextResult
                                vm.hasDataChanged = true
                            }
                        }
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    parent.showToast(getString(R.string.toast_text_edit_error))
                }
            }
        }
    }
}
