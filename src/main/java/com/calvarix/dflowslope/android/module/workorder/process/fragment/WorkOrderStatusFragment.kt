/*
 * Screen for editing a work order's status and status date through a spinner and a date picker,
 * backed by a WorkOrderStatusViewModel held by the host activity. onCreate obtains the view model,
 * and onCreateView builds the view and wires observers and listeners. onDestroyView clears the
 * binding. Status options arrive through statusList and fill the spinner. User choices and picked
 * dates write back to the view model and set hasDataChanged, while a save result or a try-again
 * alert returns to the work-order process screen.
 */
package com.calvarix.dflowslope.android.module.workorder.process.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.WorkStatusLayoutBinding
import com.calvarix.dflowslope.android.module.workorder.process.viewmodel.WorkOrderStatusViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WorkOrderStatusFragment : BaseWorkOrderProcessFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; read it through binding.
     */
    private var _binding: WorkStatusLayoutBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so any caller asking the activity's provider for this class gets
        // the same instance; it must run before onCreateView, which reads vm.
        vm = ViewModelProviders.of(parent).get(WorkOrderStatusViewModel::class.java)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.fragTag = TAGNAMES.WorkOrderStatusFragment.name
        parent.setTitle(parent.getString(R.string.title_activity_chklist_process))
        setupBasicObservables(vm, parent)
    }

    // This property is only valid after onCreateView.
    private val binding get() = _binding!!

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = WorkStatusLayoutBinding.inflate(inflater, container, false)
        val root: View = binding.root

        binding.processHeaderLayout.woProcessHeaderTitleText.setText(getString(R.string.label_workorder_status).uppercase())

        // Any non-null emission leaves this screen; the view check skips callbacks once the
        // fragment has no view.
        vm.saveSuccessful.observe(viewLifecycleOwner, Observer { saveSuccessful ->
            if (saveSuccessful != null && view != null) {
                parent.returnToWorkOrderProcess(false)
            }
        })

        vm.alert.observe(viewLifecycleOwner, Observer { alert ->
            if (alert != null && view != null) {
                // Matches by text, so only the try-again error message leaves the screen; other
                // alerts do nothing here.
                if (alert == parent.resources.getString(R.string.toast_try_again_error)) {
                    parent.returnToWorkOrderProcess(false)
                }
            }
        })

        val statusSpinner: AppCompatSpinner = binding.workStatusStatusEdit.legacyFormSpinner;

        binding.workStatusStatusEdit.legacyFormItemTitleLayout.rowLabel.setText(getString(R.string.label_status))

        val dataAdapter = ArrayAdapter<FieldOption>(parent, R.layout.spinner_textview_layout);
        // Adds nothing; the spinner stays empty until statusList emits.
        dataAdapter.addAll(emptyList())
        statusSpinner.adapter = dataAdapter;
        statusSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, positionSpinner: Int, id: Long) {
                // Acts only when loading is explicitly false and the picked value differs from the
                // current status, so re-selecting the same option neither flags a change nor
                // resets the date; e.g. status X, loading false, picking an option valued Y stores
                // Y.
                val statusChanged = (vm.loading.value != null) && !(vm.loading.value!!) && (vm.status.value != dataAdapter.getItem(positionSpinner)!!.value)
                if (statusChanged) {
                    vm.status.value = dataAdapter.getItem(positionSpinner)!!.value;
                    vm.hasDataChanged = true

                    // A status change stamps the current moment, which the statusDate observer
                    // then displays.
                    vm.statusDate.value = Date()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        vm.statusList.observe(viewLifecycleOwner, Observer { statusList ->
            if (statusList != null && view != null) {
                // Appends the emitted items after any already in the adapter.
                dataAdapter.addAll(statusList);
                // Falls back to REPORTED while the view model has no status.
                var status : String = "REPORTED"
                if ( vm.status.value != null ) {
                    status = vm.status.value!!
                }
                val stringCount = statusList.size - 1
                // The scan keeps the last match, e.g. values [A, B, A] with status A give index 2;
                // an empty list makes 0..-1 an empty range, leaving -1.
                var statusListIndex = -1
                for (i in 0..stringCount) {
                    if (statusList[i].value == status) {
                        statusListIndex = i
                    }
                }

                // With no match, the first entry is selected instead.
                if (statusListIndex > -1) {
                    statusSpinner.setSelection(statusListIndex);
                }else{
                    statusSpinner.setSelection(0);
                }
            }
        })

        binding.workStatusStatusDateEdit.legacyFormItemTitleLayout.rowLabel.setText(getString(R.string.label_status_date))

        // Formats as two-digit month, two-digit day and four-digit year, slash-separated, in the
        // default time zone.
        vm.statusDate.observe(viewLifecycleOwner, Observer { statusDate ->
            if (statusDate != null && view != null) {
                val sdf = SimpleDateFormat("MM/dd/yyyy")
                binding.workStatusStatusDateEdit.legacyFormClickableRowTextView.setText(sdf.format(statusDate))
            }
        })

        binding.workStatusStatusDateEdit.legacyFormItemTextViewLinearLayout.setOnClickListener {
            // Picker months are zero-based like Calendar's, so they pass straight to set; hour,
            // minute and second keep the current clock time because only the date fields change.
            val datePickerListener =
                DatePickerDialog.OnDateSetListener { view, selectedYear, selectedMonth, selectedDay ->
                    val cal = Calendar.getInstance()
                    cal.set(selectedYear, selectedMonth, selectedDay)
                    vm.statusDate.value = cal.time
                    vm.hasDataChanged = true
                }
            // Opens on the stored status date, or on today when none is set.
            val cal = Calendar.getInstance()


            if ( vm.statusDate.value != null ){
                cal.setTime(vm.statusDate.value!!)
            }

            val dpDialog = DatePickerDialog(
                parent,
                R.style.LegacyDateTimeDialogTheme,
                datePickerListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
            dpDialog.show()
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view's binding; reading binding after this throws.
        _binding = null
    }
}
