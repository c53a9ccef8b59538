/*
 * Shows a crew list with a division selector and an add-worker row, all backed by a
 * MyCrewViewModel scoped to the parent activity. If crew selection is disabled, onActivityCreated
 * shows a toast and skips setup and loading. onCreateView still wires the list and selector
 * observers and hides the add row. Otherwise the crew is fetched directly when a job context or a
 * loaded division selection exists, and divisions are fetched first in all other cases. A member
 * arriving in newMember is passed to addCrewMember and then cleared.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.TimeCardMyCrewLayoutBinding
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy
import com.calvarix.dflowslope.android.module.timecard.fragment.base.BaseDivisionalTimeCardFragment
import com.calvarix.dflowslope.android.module.timecard.recyclerview.adapter.MyCrewAdapter
import com.calvarix.dflowslope.android.module.timecard.viewmodel.MyCrewViewModel
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES

class MyCrewFragment : BaseDivisionalTimeCardFragment() {

    private var _binding: TimeCardMyCrewLayoutBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned in onCreate and read in onCreateView and onActivityCreated, which the fragment
     * lifecycle calls later.
     */
    lateinit var vm: MyCrewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProviders.of(parent).get(MyCrewViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // On this path the title, bottom navigation and data loading are left untouched.
        if (CalvarixApp.isCrewSelectEnabled().not()) {
            parent.showToast(getString(R.string.time_card_crew_select_disabled_error))
        } else {
            parent.title = getString(R.string.time_card_title)
            parent.fragTag = TAGNAMES.MyCrewFragment.name
            parent.menuItemId = R.id.punchClockFragment
            setupBasicObservables(vm, parent)
            parent.toggleBottomNav(true)
            setupBottomNav()

            // An active context with a job skips the division lookup. Without it, the crew loads
            // only if both the division list and the selected division are already present;
            // otherwise divisions are fetched for the CREW_SELECT permission.
            if (sharedVm.contextOn && sharedVm.job != null) {
                vm.fetchCrew()
            } else if (vm.selectedDivision.value != null && vm.divisions.value != null) {
                vm.fetchCrew()
            } else {
                vm.fetchDivisions(DfEnums.MobilePermissionType.CREW_SELECT)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TimeCardMyCrewLayoutBinding.inflate(inflater, container, false)
        val view = binding.root
        changeFragmentTheme(R.color.timecard_module, R.color.timecard_module_dark)

        val addWorkerRowBinding = binding.addWorkerRow
        val row = addWorkerRowBinding.root

        // This is the same check as in onActivityCreated, so the row is hidden exactly when crew
        // selection is disabled.
        val showAddWorkerBtn = CalvarixApp.isCrewSelectEnabled()

        if (showAddWorkerBtn) {
            row.visibility = View.VISIBLE
            addWorkerRowBinding.matFormItemIconRowTextView.text = parent.getString(R.string.label_add) + " " +
                    parent.getString(R.string.time_card_worker)
            row.setOnClickListener {
                // Requires a selected division; the !! throws if the row is tapped before one is
                // set.
                val divId = vm.selectedDivision.value!!
                // The selected division, converted with toInt(), goes in the third SearchStrategy
                // argument, with R.id.myCrewFragment as the first.
                val args = bundleOf(
                    "searchStrategy" to SearchStrategy(
                        R.id.myCrewFragment, null, divId.toInt()
                    )
                )
                parent.navController.navigate(R.id.employeeSearchFragment, args)
            }
        } else {
            row.visibility = View.GONE
        }

        val recyclerView = ContractUtil.makeStandardRecyclerView(binding.myCrewManagementRecyclerView, parent)
        val adapter = MyCrewAdapter(parent, vm)
        recyclerView.adapter = adapter
        // Each non-null crew sets the header to its name and hands its members to
        // adapter.addItems.
        vm.crew.observe(viewLifecycleOwner, { item ->
            if (item != null && this@MyCrewFragment.view != null) {
                binding.crewNameHeader.timeCardHeaderMatTextView.text = item.name
                adapter.addItems(item.crew)
            }
        })

        val spinner = binding.myCrewDivisionSelector.materialFormItemSpinnerRowSpinner
        val divSpinHeader = binding.myCrewDivisionSelector.root
        // The spinner and its header row are passed to the base class, which wires and observes
        // the division selection.
        setupAndObserveDivisionSelector(vm, spinner, divSpinHeader)

        vm.newMember.observe(viewLifecycleOwner, { item: FragmentSearchResult? ->
            if (item != null && this@MyCrewFragment.view != null) {
                vm.addCrewMember(item.root.rootId.toInt(), item.name)
                // Clearing to null keeps the same search result from adding the member again when
                // the observer re-attaches.
                vm.newMember.value = null
            }
        })

        return view

    }

}
