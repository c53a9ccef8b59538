/*
 * Shows time card rows grouped under expandable employee headers, with a total-hours label and a
 * division selector. Before any setup or fetch, onActivityCreated checks two app-wide flags. When
 * either check fails, it shows only a toast and fetches nothing. When both pass, it chooses
 * between a direct model fetch and an initial division fetch. onCreateView connects the view
 * model's LiveData to the header text and to the adapter. Taps on rows come back through the two
 * callback interfaces: header taps toggle an accordion, and labor row taps open the detail screen.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.TimeCardMyTimeCardLayoutBinding
import com.calvarix.dflowslope.android.module.timecard.fragment.base.BaseDivisionalTimeCardFragment
import com.calvarix.dflowslope.android.module.timecard.recyclerview.adapter.TimeCardListAdapter
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.LaborRowViewHolder
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.TimeCardListHeaderViewHolder
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardDetailViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardListViewModel
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * The fragment itself is the listener for both header expand clicks and labor row clicks.
 */
class TimeCardListFragment : BaseDivisionalTimeCardFragment(), TimeCardListHeaderViewHolder.TimeCardExpandClick, LaborRowViewHolder.TimeCardLaborRowClick {

    private var _binding: TimeCardMyTimeCardLayoutBinding? = null
    private val binding get() = _binding!!
    lateinit var vm: TimeCardListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProviders.of(parent).get(TimeCardListViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Time card mode is checked before view permission, so only one error toast appears.
        if (!CalvarixApp.isTimeCardModeEnabled()) { parent.showToast(getString(R.string.time_card_mode_disabled_error)) }
        else if (!CalvarixApp.isTimeCardViewable()) { parent.showToast(getString(R.string.time_card_view_permission_error)) }
        else {
            parent.title = getString(R.string.time_card_title)
            parent.fragTag = TAGNAMES.TimeCardListFragment.name
            parent.menuItemId = R.id.punchClockFragment
            setupBasicObservables(vm, parent)
            parent.toggleBottomNav(true)
            setupBottomNav()
            // A shared job context takes priority. Otherwise, divisions are loaded first when
            // either the division list or the selection is missing, and the model is fetched
            // directly only when both already exist.
            if (sharedVm.contextOn && sharedVm.job != null) vm.fetchModel()
            // Verify that there are divisions present, and a selected division, then fetch model accordingly
            else if (vm.selectedDivision.value == null || vm.divisions.value == null) vm.initialDivisionFetch(DfEnums.MobilePermissionType.TIME_CARD_VIEW)
            else vm.fetchModel()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = TimeCardMyTimeCardLayoutBinding.inflate(inflater, container, false)
        val root = binding.root
        changeFragmentTheme(R.color.timecard_module, R.color.timecard_module_dark)

        val header = binding.timeCardListViewHeader
        // With crew select enabled, the header reads as today's list. Otherwise it uses the
        // general list title.
        header.timeCardHeaderMatTextView.text = when (CalvarixApp.isCrewSelectEnabled()) {
            true -> getString(R.string.label_today)
            false -> getString(R.string.time_card_list_header)
        }
        vm.totalHours.observe(viewLifecycleOwner, { if (view != null && it != null) binding.timeCardListViewHeader.timeCardHeaderAdditionalText.text = it })

        val recycler = ContractUtil.makeStandardRecyclerView(binding.myTimeCardRecyclerView, parent)
        // This fragment is passed for both callback parameters, so row taps reach tcClick and
        // tcLaborClick below.
        val dataAdapter = TimeCardListAdapter(requireContext(), this, this)
        recycler.adapter = dataAdapter
        // Each emission hands the whole list to the adapter's addItems.
        vm.listItems.observe(viewLifecycleOwner, { if (it != null && view != null) dataAdapter.addItems(it) })

        val divSpinner = binding.myTimeCardDivisionSelector.materialFormItemSpinnerRowSpinner
        val divRoot = binding.myTimeCardDivisionSelector.root
        setupAndObserveDivisionSelector(vm, divSpinner, divRoot)

        return root
    }

    override fun tcClick(employeeId: Int, isDisplaying: Boolean) {
        // employeeId identifies which header's rows the view model shows or hides, based on
        // isDisplaying.
        vm.toggleAccordion(employeeId, isDisplaying)
    }


    override fun tcLaborClick(timerId: Int, rootInfo: DfRootInfo) {
        // Navigate to time card detail view
        val shiftVm = ViewModelProviders.of(parent).get(TimeCardDetailViewModel::class.java)
        // Cleared first so that state from a previous detail screen does not carry over. The
        // tapped row's job and timer id then travel to the detail fragment through this
        // activity-scoped view model, not through navigation arguments.
        shiftVm.clearViewModel()
        shiftVm.createMode = false
        shiftVm.job.value = rootInfo
        shiftVm.timerId.value = timerId
        parent.navController.navigate(R.id.timeCardDetailFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view, so the binding getter throws if it is used between onDestroyView
        // and a new onCreateView.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

}
