/*
 * Collects a PIN for the first worker in the view model's worker list, one number per field across
 * four fields, and hands it to the view model once all four are filled. Each field's text watcher
 * parses its text into a LiveData in the view model and moves focus to the next field. Observers
 * on those four LiveData call shouldSubmitForm, which calls createTimeCard only when every part is
 * non-null. The view model then signals through prepareNextWorker: either the fields reset for the
 * next worker, or the view model is cleared and navigation returns to the punch clock screen. A
 * FORM_ERROR network status clears the PIN and puts focus back on the first field.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.TimeCardAuthLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardAuthenticationViewModel
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES

class TimeCardAuthenticationFragment : BaseNavHostFragment() {

    private var _binding: TimeCardAuthLayoutBinding? = null
    /**
     * Throws if read before onCreateView inflates the layout or after onDestroy clears it.
     */
    private val binding get() = _binding!!
    lateinit var vm: TimeCardAuthenticationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Scoped to the parent activity, so the worker list and PIN values are shared with other
        // fragments of that activity. Must run here, before onCreateView reads vm.
        vm = ViewModelProviders.of(parent).get(TimeCardAuthenticationViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The same item id is matched in onOptionsItemSelected to handle the skip action.
        val menuItem: MenuItem = menu.add(Menu.NONE, 1013, Menu.NONE, getString(R.string.menuitem_skip))
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            1013 ->  {
                // The toast naming the skipped worker appears only when the list is non-empty, but
                // clearTimeCard runs either way.
                if (vm.workers.value != null && vm.workers.value!!.size > 0) parent.showToast("${this.getString(R.string.time_card_auth_employee_skipped)} ${vm.workers.value!!.first().employeeName}")
                vm.clearTimeCard()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = "${getString(R.string.time_card_start_new_timer)} - ${getString(R.string.time_card_authentication_title)}"
        parent.fragTag = TAGNAMES.TimeCardAuthenticationFragment.name
        parent.menuItemId = R.id.punchClockFragment
        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(false)
        setupBottomNav()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = TimeCardAuthLayoutBinding.inflate(inflater, container, false)
        val root = binding.root
        changeFragmentTheme(R.color.timecard_module, R.color.timecard_module_dark)

        val methodBinding = binding.timeCardAuthEmployeeNameRow.matFormItemRowTextView
        methodBinding.setTypeface(null, Typeface.BOLD)
        // If the worker list is null or empty, the label keeps whatever text the layout gives it.
        if (vm.workers.value != null && vm.workers.value!!.isNotEmpty()) methodBinding.text = vm.workers.value!!.first().employeeName

        val pin1 = binding.timeCardAuthPin1
        val pin2 = binding.timeCardAuthPin2
        val pin3 = binding.timeCardAuthPin3
        val pin4 = binding.timeCardAuthPin4

        // Posted with a 100 ms delay so that focus and the keyboard request run after the view
        // returned from this method is attached.
        pin1.postDelayed({
            pin1.requestFocus()
            val imm = parent.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }, 100)

        pin1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Typing "7" sets pinNumber1 to 7 and moves focus to pin2. Deleting the text sets it
            // to null and leaves focus where it is.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val parsed = parsePinNumber(s)
                vm.pinNumber1.value = parsed
                if (parsed != null) pin2.requestFocus()
            }
        })

        pin2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val parsed = parsePinNumber(s)
                vm.pinNumber2.value = parsed
                if (parsed != null) pin3.requestFocus()
            }
        })

        pin3.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val parsed = parsePinNumber(s)
                vm.pinNumber3.value = parsed
                if (parsed != null) pin4.requestFocus()
            }
        })

        // The last field moves focus nowhere. Its value reaches submission only through the
        // observer below.
        pin4.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val parsed = parsePinNumber(s)
                vm.pinNumber4.value = parsed
            }
        })

        // Any part becoming non-null re-checks all four. Null values, such as those set when
        // fields are cleared, never trigger a submit.
        vm.pinNumber1.observe(viewLifecycleOwner, Observer { if (view != null && it != null) shouldSubmitForm() })
        vm.pinNumber2.observe(viewLifecycleOwner, Observer { if (view != null && it != null) shouldSubmitForm() })
        vm.pinNumber3.observe(viewLifecycleOwner, Observer { if (view != null && it != null) shouldSubmitForm() })
        vm.pinNumber4.observe(viewLifecycleOwner, Observer { if (view != null && it != null) shouldSubmitForm() })



        vm.prepareNextWorker.observe(viewLifecycleOwner, Observer {
            if (view != null && it != null) {

                if (it) {
                    // There are more workers in the queue, reset auth cycle
                    methodBinding.text = vm.workers.value!!.first().employeeName
                    // Clearing the text fires each watcher with empty text, which sets every
                    // pinNumber back to null.
                    pin1.text = null; pin2.text = null; pin3.text = null; pin4.text = null
                    pin1.requestFocus()
                }
                else {
                    // We're done entering PIN codes
                    vm.clearViewModel()
                    // Pops back to the punch clock destination and keeps it on the stack, because
                    // inclusive is false.
                    parent.navController.popBackStack(R.id.punchClockFragment, false)
                }
                // Reset so that LiveData does not redeliver the old true or false to an observer
                // registered later, for example after the view is recreated.
                vm.prepareNextWorker.value = null

            }
        })

        vm.networkStatus.observe(viewLifecycleOwner, { if (it?.status == DfEnums.NetworkStatus.FORM_ERROR) { vm.clearPin(); pin1.text = null; pin2.text = null; pin3.text = null; pin4.text = null; pin1.requestFocus() } })

        return root
    }

    /**
     * Returns null for empty text, or for text that is not an integer, such as "a", which also
     * shows a warning toast. Text such as "12" is accepted as 12.
     */
    private fun parsePinNumber(text: CharSequence): Int? {
        if (text.isNotEmpty()) {
            try {
                return text.toString().toInt()
            }
            catch (e: NumberFormatException) {
                parent.showToast(getString(R.string.warning_invalid_int))
            }
        }
        return null
    }

    private fun shouldSubmitForm() {
        if (vm.pinNumber1.value != null && vm.pinNumber2.value != null && vm.pinNumber3.value != null && vm.pinNumber4.value != null) vm.createTimeCard()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released here, after which the binding getter would throw.
        _binding = null
    }
}
