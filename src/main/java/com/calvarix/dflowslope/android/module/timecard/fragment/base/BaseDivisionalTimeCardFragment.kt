/*
 * Drives the division selector on time card screens. When the shared view model has contextOn set
 * and holds a job, the selector is hidden and the job's division goes straight into the screen's
 * view model. Otherwise a spinner is filled from the view model's divisions, and a user pick
 * becomes selectedDivision. The selectedDivision observer saves that id in preferences under the
 * current service code, then calls fetchModel. The divisions observer reads the saved id back to
 * restore the spinner position.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment.base

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.timecard.viewmodel.BaseDivisionalTimeCardViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.SharedDivisionalTimeCardViewModel
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

abstract class BaseDivisionalTimeCardFragment : BaseTimeCardBottomNavFragment() {

    /**
     * It is fetched from parent's ViewModel store, so fragments sharing that parent see the same
     * instance.
     */
    lateinit var sharedVm : SharedDivisionalTimeCardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedVm = ViewModelProviders.of(parent).get(SharedDivisionalTimeCardViewModel::class.java)
    }

    /**
     * It reads sharedVm at once and observes with viewLifecycleOwner, so it must run after
     * onCreate and once the fragment's view exists.
     */
    fun setupAndObserveDivisionSelector(viewModel: BaseDivisionalTimeCardViewModel, spinner: Spinner, divSelectorView: View) {
        // Hide the division selector and use the job's division if we are contextually integrated
        if (sharedVm.contextOn && sharedVm.job != null) {
            divSelectorView.visibility = View.GONE
            viewModel.selectedDivision.value = sharedVm.job!!.division
        } else {
            // Setup the Spinner View
            val groupAdapter = ArrayAdapter<FieldOption>(
                parent,
                R.layout.spinner_textview_layout
            )
            groupAdapter.addAll(ArrayList<FieldOption>())
            spinner.adapter = groupAdapter
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentAdapter: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    // It only writes when the id differs, so picking the same division again does
                    // not re-run the observer that saves and fetches. An id that is not numeric
                    // makes parseInt throw.
                    if (viewModel.selectedDivision.value == null || viewModel.selectedDivision.value != Integer.parseInt(
                            groupAdapter.getItem(position)!!.id
                        )
                    ) {
                        viewModel.selectedDivision.value =
                            Integer.parseInt(groupAdapter.getItem(position)!!.id)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
            // Observe the available divisions
            viewModel.divisions.observe(viewLifecycleOwner, Observer { optionSet ->
                if (optionSet != null && view != null) {
                    // The spinner is shown only when there are two or more divisions to choose
                    // from.
                    if (optionSet.size > 1) {
                        divSelectorView.visibility = View.VISIBLE
                        groupAdapter.clear()
                        groupAdapter.addAll(optionSet)

                        // Get the selected group id, and select that
                        val sharedPref = parent.getSharedPreferences("TIME_CARD_SAVED_PREFS", Context.MODE_PRIVATE)
                        // The key ends with the current service code, so each service code keeps
                        // its own saved division. The default of -1 means nothing has been saved
                        // yet.
                        val selectedDivisionId = sharedPref.getInt("TIME_CARD_SELECTED_DIVISION_ID-" + PreferenceManager.getDefaultSharedPreferences(parent).getString(
                            "CURRENT_SERVICE_CODE",""),-1)
                        if(selectedDivisionId != -1)
                        {
                            var index = -1
                            // Ids are compared as strings, and the last match wins. For example,
                            // with option ids "3" and "7" and a saved 7, index becomes 1.
                            for ((i, item) in optionSet.withIndex()) {
                                if (item.id == selectedDivisionId.toString()) {
                                    index = i
                                }
                            }
                            if(index >-1)
                            {
                                spinner.setSelection(index)
                            }
                            else
                            {
                                // If the saved division is no longer offered, the first option is
                                // selected instead.
                                spinner.setSelection(0)
                            }
                        }
                        else
                        {
                            spinner.setSelection(0)
                        }

                    } else {
                        divSelectorView.visibility = View.GONE
                        // A single division is picked without showing the spinner. An empty list
                        // sets -1, which the selectedDivision observer still saves before calling
                        // fetchModel.
                        if (optionSet.size == 1) {
                            viewModel.selectedDivision.value = Integer.parseInt(optionSet.first().id)
                        } else {
                            viewModel.selectedDivision.value = -1
                        }
                    }

                }
            })

            // Observe the Selected Group
            viewModel.selectedDivision.observe(viewLifecycleOwner, Observer { selectedGroup ->
                if (selectedGroup != null && view != null) {
                    val currentUserContext = PreferenceManager.getDefaultSharedPreferences(parent).getString("CURRENT_SERVICE_CODE","")
                    val sharedPref = parent.getSharedPreferences("TIME_CARD_SAVED_PREFS", Context.MODE_PRIVATE)
                    // It writes to the same per-service-code key that the divisions observer
                    // reads, so the next list load restores this choice.
                    sharedPref.edit().putInt("TIME_CARD_SELECTED_DIVISION_ID-" + currentUserContext,selectedGroup).apply()
                    viewModel.fetchModel()
                }
            })
        }
    }

}
