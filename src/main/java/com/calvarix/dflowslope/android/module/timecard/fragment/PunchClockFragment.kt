/*
 * Shows a punch-clock screen for time cards inside the parent activity, listing worker clocks from
 * a PunchClockViewModel that is shared through the parent so its state outlives this fragment's
 * view. onCreate obtains the view model, onCreateView registers LiveData observers that drive the
 * job row, the list adapter, the selection header and the start button, and onActivityCreated
 * (which runs after onCreateView) checks mode and permission before starting a fetch. Row
 * callbacks come back through pcClick and pcOnCheckBoxChange, which update the view model or fill
 * a shared TimeCardDetailViewModel and navigate to the detail screen. onDestroyView resets select
 * mode and releases the binding.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.TimeCardPunchClockLayoutBinding
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy
import com.calvarix.dflowslope.android.module.timecard.fragment.base.BaseDivisionalTimeCardFragment
import com.calvarix.dflowslope.android.module.timecard.recyclerview.adapter.PunchClockAdapter
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.PunchClockViewHolder
import com.calvarix.dflowslope.android.module.timecard.viewmodel.PunchClockViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardDetailViewModel
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbBulkTcEmployeeFormAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * Implements PunchClockClick and is passed as `this` to each PunchClockAdapter, so view holders
 * call back into pcClick and pcOnCheckBoxChange.
 */
class PunchClockFragment : BaseDivisionalTimeCardFragment(), PunchClockViewHolder.PunchClockClick {

    private var _binding: TimeCardPunchClockLayoutBinding? = null
    /** This property is only valid between onCreateView and onDestroyView */
    private val binding get() = _binding!!
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var vm: PunchClockViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to parent rather than to this fragment, so the selected job, division and loaded
        // clocks stay in place while search screens are shown and this fragment's view is rebuilt.
        vm = ViewModelProviders.of(parent).get(PunchClockViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // When time card mode is off or viewing is not permitted, only a toast appears: no title,
        // bottom navigation or fetch is set up. onCreateView hides the job row under the same two
        // checks.
        if (!CalvarixApp.isTimeCardModeEnabled()) {
            parent.showToast(getString(R.string.time_card_mode_disabled_error))
        } else if (!CalvarixApp.isTimeCardViewable()) {
            parent.showToast(getString(R.string.time_card_view_permission_error))
        } else {
            parent.setTitle(getString(R.string.time_card_title))
            parent.fragTag = TAGNAMES.PunchCardFragment.name
            parent.menuItemId = R.id.punchClockFragment
            setupBasicObservables(vm, parent)
            parent.toggleBottomNav(true)
            setupBottomNav()

            // There are three fetch paths. A context job from sharedVm becomes the popup selection
            // and drives contextFetch. If there is no division or division list yet, divisions are
            // fetched for the TIME_CARD_VIEW permission. Otherwise the model is simply reloaded
            // for the current division.
            if (sharedVm.contextOn && sharedVm.job != null) {
                vm.popupSelection.value = sharedVm.job!!
                vm.contextFetch()
            } else if (vm.selectedDivision.value == null || vm.divisions.value == null) {
                vm.initialDivisionFetch(DfEnums.MobilePermissionType.TIME_CARD_VIEW)
            } else {
                vm.fetchModel()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false; the fragment manager attaches the returned root
        // itself.
        _binding = TimeCardPunchClockLayoutBinding.inflate(inflater, container, false)
        val root: View = binding.root

        changeFragmentTheme(R.color.timecard_module, R.color.timecard_module_dark)

        if (!CalvarixApp.isTimeCardModeEnabled() || !CalvarixApp.isTimeCardViewable()) {
            binding.punchClockJobPopup.root.visibility = View.GONE
        }

        binding.punchClockTitleHeader.timeCardHeaderMatTextView.text =
            getString(R.string.time_card_punch_clock_title)
        // In context mode the row only shows the context job's name and gets neither a click
        // listener nor the popupSelection observer. Otherwise it opens the three-item menu built
        // below.
        binding.punchClockJobPopup.also { clockPopup ->
            if (sharedVm.contextOn && sharedVm.job != null) {
                clockPopup.centeredMatClickableRowTextView.text = sharedVm.job?.name
            } else {
                clockPopup.centeredMatClickableRowTextView.also { jobTextView ->
                    jobTextView.text = ""
                    clockPopup.root.setOnClickListener {
                        // The first value of each pair becomes the menu item id matched in the
                        // click listener. The third label, "all" joined to the job text with a
                        // space, is the same text shown when nothing is selected.
                        val buttons = listOf(
                            Pair(
                                0,
                                getString(R.string.title_activity_project_detail)
                            ),
                            Pair(
                                1,
                                getString(R.string.label_work_order)
                            ),
                            Pair(
                                2,
                                "${getString(
                                    R.string.label_all)} ${getString(R.string.time_card_create_job_text)
                                }"
                            )
                        )
                        val popup = PopupMenu(parent, jobTextView)
                        popup.setOnMenuItemClickListener {
                            // Rebuilt on every click so it carries the division selected at that
                            // moment, or -1 when none is selected, and names this fragment as the
                            // reference.
                            val searchStrategy = SearchStrategy(
                                referenceFragment = R.id.punchClockFragment,
                                divisionId = vm.selectedDivision.value ?: -1
                            )
                            // Id 0 opens project search and id 1 opens work order search with the
                            // two flags. Any other id (only 2 here) clears the selection.
                            // Returning true marks the click as handled.
                            when (it.itemId) {
                                0 -> parent.navController.navigate(
                                    R.id.projectSearchFragment,
                                    bundleOf("searchStrategy" to searchStrategy))
                                1 -> parent.navController.navigate(
                                    R.id.workOrderSearchFragment,
                                    bundleOf(
                                        "searchStrategy" to searchStrategy,
                                        "showMyWoIcon" to true,
                                        "myWoForResult" to true
                                    ))
                                else -> {
                                    vm.clearSelection()
                                }
                            }
                            true
                        }
                        // Arguments are group 0, item id from the pair, order equal to the list
                        // index, and title.
                        buttons.forEachIndexed { i, b ->
                            popup.menu.add(0, b.first, i, b.second)
                        }
                        popup.show()
                    }
                    // If popupSelection has been set, LiveData redelivers its value when the new
                    // view becomes active, so this can also run on re-creation. A null selection
                    // writes zero/empty values to the saved job prefs for the current service code
                    // (for code "A7" the id key is "TIME_CARD_SELECTED_JOB_ID-A7") with an
                    // asynchronous apply. fetchActive runs for both null and non-null values.
                    vm.popupSelection.observe(viewLifecycleOwner) {
                        if (view != null) {
                            if (it != null) {
                                jobTextView.text = it.name
                            } else {
                                jobTextView.text = "${getString(
                                    R.string.label_all)} ${getString(R.string.time_card_create_job_text)
                                }"
                                PreferenceManager.getDefaultSharedPreferences(parent).also { prefs ->
                                    val serviceCode = prefs.getString("CURRENT_SERVICE_CODE", "") ?: ""
                                    parent.getSharedPreferences("TIME_CARD_SAVED_PREFS", Context.MODE_PRIVATE).edit().also { prefEditor ->
                                        prefEditor.putInt("TIME_CARD_SELECTED_JOB_ID-$serviceCode", 0)
                                        prefEditor.putString("TIME_CARD_SELECTED_JOB_ROOT-$serviceCode", "")
                                        prefEditor.putString("TIME_CARD_SELECTED_JOB_NAME-$serviceCode", "")
                                        prefEditor.putInt("TIME_CARD_SELECTED_JOB_DIVISION-$serviceCode", 0)
                                        prefEditor.apply()
                                    }
                                }
                            }
                            vm.fetchActive()
                        }
                    }
                }
            }
        }

        val recycler =
            ContractUtil.makeStandardRecyclerView(binding.punchClockRecyclerView, parent)
        // Declared as var because the selectedMode observer replaces it. The lambdas below capture
        // the variable, not the first instance, so the select-all click and the clocks observer
        // always reach the current adapter.
        var recyclerAdapter = PunchClockAdapter(parent, this, vm.selectedMode.value ?: false)
        recycler.adapter = recyclerAdapter
        // A null list is ignored. An empty list clears the adapter and shows a toast: the context
        // no-crew message when a job is selected, or the general one only when no load is in
        // progress.
        vm.punchClocks.observe(viewLifecycleOwner) { clocks ->
            if (clocks != null && view != null) {
                if (clocks.isNotEmpty()) {
                    recyclerAdapter.addItems(clocks)
                } else {
                    if (vm.popupSelection.value != null) {
                        parent.showToast(getString(R.string.time_card_punch_clock_context_no_crew_found))
                    } else if (vm.loading.value != true) {
                        parent.showToast(getString(R.string.time_card_punch_clock_no_crew_found))
                    }
                    recyclerAdapter.addItems(listOf())
                }
            }
        }

        binding.punchClockTitleHeader.also { item ->
            item.timeCardHeaderAdditionalText1.also { select ->
                select.text = getString(R.string.label_select)
                // Enters select mode; the selectedMode observer then changes which header texts
                // and buttons are visible.
                select.setOnClickListener {
                    vm.toggleSelectedMode(true)
                }
            }
            item.timeCardHeaderAdditionalText2.also { select ->
                select.text = getString(R.string.label_select_all)
                select.setOnClickListener {
                    // notifyDataSetChanged rebinds every row so the checkboxes show the new
                    // selection state.
                    vm.toggleSelectAll(true)
                    recyclerAdapter.notifyDataSetChanged()
                }
            }
            item.timeCardHeaderAdditionalText3.also { select ->
                select.text = getString(R.string.menuitem_cancel)
                select.setOnClickListener {
                    // Leaving select mode also clears every selection (see the false branch of the
                    // selectedMode observer).
                    vm.toggleSelectedMode(false)
                }
            }
        }
        binding.punchClockStartSelectedButton.also { item ->
            item.constructiveMaterialButtonItem.also { start ->
                start.text = getString(R.string.time_card_punch_clock_start_selected)
                // Stays disabled until selectedCount reports a non-zero count.
                start.isEnabled = false
                start.setOnClickListener {
                    // Takes the worker of each selected clock; these must match pcClick's employee
                    // pairs. Timer id 0, null job and jobSelected false send pcClick down the
                    // create path, with this button as the popup anchor.
                    val ids = if (vm.punchClocks.value != null) {
                        vm.punchClocks.value!!.filter {
                            it.selected
                        }.map {
                            it.worker
                        }
                    } else {
                        listOf()
                    }
                    pcClick(0, ids, null, false, start)
                }
                // A null count is ignored. A count of 0 shows the plain label and disables the
                // button. A count of 3 shows the label followed by " (3)" and enables it.
                vm.selectedCount.observe(viewLifecycleOwner) {
                    if (it != null && view != null) {
                        when {
                            it == 0 -> {
                                start.text = getString(R.string.time_card_punch_clock_start_selected)
                                start.isEnabled = false
                            }
                            else -> {
                                start.text = "${getString(R.string.time_card_punch_clock_start_selected)} ($it)"
                                start.isEnabled = true
                            }
                        }
                    }
                }
            }
        }
        // The adapter receives the select mode at construction, so each mode change builds a new
        // one. If no clocks are loaded and none are loading, a fetch is started and a retry toast
        // is shown.
        vm.selectedMode.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // Select mode shows Select all, Cancel and the start button and hides Select.
                // Leaving it reverses this and deselects every clock.
                if (it) {
                    binding.punchClockTitleHeader.timeCardHeaderAdditionalText1.visibility = View.GONE
                    binding.punchClockTitleHeader.timeCardHeaderAdditionalText2.visibility = View.VISIBLE
                    binding.punchClockTitleHeader.timeCardHeaderAdditionalText3.visibility = View.VISIBLE
                    binding.punchClockStartSelectedButton.root.visibility = View.VISIBLE
                } else {
                    binding.punchClockTitleHeader.timeCardHeaderAdditionalText1.visibility = View.VISIBLE
                    binding.punchClockTitleHeader.timeCardHeaderAdditionalText2.visibility = View.GONE
                    binding.punchClockTitleHeader.timeCardHeaderAdditionalText3.visibility = View.GONE
                    binding.punchClockStartSelectedButton.root.visibility = View.GONE
                    vm.toggleSelectAll(false)
                }
                when {
                    vm.punchClocks.value == null -> {
                        recyclerAdapter =
                            PunchClockAdapter(parent, this, it)
                        recycler.swapAdapter(recyclerAdapter, true)
                        if (vm.loading.value != true) {
                            vm.fetchModel()
                            parent.showToast(getString(R.string.toast_try_again_error))
                        }

                    }
                    else -> {
                        recyclerAdapter =
                            PunchClockAdapter(parent, this, it)
                        recycler.swapAdapter(recyclerAdapter, true)
                        // The new adapter starts empty, so it is refilled from the loaded list.
                        // swapAdapter with true removes and recycles the old adapter's views.
                        recyclerAdapter.addItems(vm.punchClocks.value!!)
                    }
                }
            }
        }
        // The spinner and its row root are handed to the base-class helper together with vm, which
        // it uses for the division selection.
        val divisionsAdapter = binding.punchClockDivisionSelector.materialFormItemSpinnerRowSpinner
        val divisionsLabel = binding.punchClockDivisionSelector.root
        setupAndObserveDivisionSelector(vm, divisionsAdapter, divisionsLabel)
        return root
    }

    /**
     * Fetches the TimeCardDetailViewModel from the parent and clears it first, so fields from an
     * earlier timer do not carry over. If jobSelected is true, an existing timer is opened:
     * createMode is false, and the job comes from jobInfo or an empty DfRootInfo, along with
     * timerId. Otherwise a new timer is created for the given employees, and its job comes from
     * the popup selection or, when none is selected, from a search started from a menu.
     */
    override fun pcClick(
        timerId: Int,
        employees: List<Pair<Int, String>>,
        jobInfo: DfRootInfo?,
        jobSelected: Boolean,
        popupView: View
    ) {
        ViewModelProviders.of(parent).get(TimeCardDetailViewModel::class.java).also { timerVm ->
            timerVm.clearViewModel()
            when {
                jobSelected -> {
                    timerVm.createMode = false
                    timerVm.job.value = jobInfo ?: DfRootInfo("", 0, "", "")
                    timerVm.timerId.value = timerId
                    parent.navController.navigate(R.id.timeCardDetailFragment)
                }
                else -> {
                    timerVm.createMode = true
                    // Each (id, name) pair becomes one form item, in the same order as the
                    // employees list.
                    val workerItems = arrayListOf<MbBulkTcEmployeeFormAdapter>().also { items ->
                        employees.forEach {
                            items.add(
                                MbBulkTcEmployeeFormAdapter(
                                    employeeId = it.first,
                                    employeeName = it.second
                                )
                            )
                        }
                    }
                    timerVm.workers.value = workerItems
                    if (vm.popupSelection.value != null) {
                        vm.popupSelection.value?.also { sel ->
                            timerVm.also {
                                // Copies root, rootId and name from the selected job; the fourth
                                // field is left empty.
                                it.job.value = DfRootInfo(
                                    sel.root,
                                    sel.rootId,
                                    sel.name,
                                    ""
                                )
                            }
                            parent.navController.navigate(R.id.timeCardDetailFragment)
                        }
                    } else {
                        // Unlike the header menu, there is no "all" item, so every handled click
                        // leads to a search screen; any other id does nothing.
                        val buttons = listOf(
                            Pair(
                                0,
                                getString(R.string.title_activity_project_detail)
                            ),
                            Pair(
                                1,
                                getString(R.string.label_work_order)
                            )
                        )
                        val popup = PopupMenu(parent, popupView)
                        popup.setOnMenuItemClickListener {
                            // Besides this fragment and the division, it names the detail fragment
                            // as navigateToFragment with clearFromBackStack set.
                            val searchStrategy = SearchStrategy(
                                referenceFragment = R.id.punchClockFragment,
                                navigateToFragment = R.id.timeCardDetailFragment,
                                clearFromBackStack = true,
                                divisionId = vm.selectedDivision.value ?: -1
                            )
                            when (it.itemId) {
                                0 -> parent.navController.navigate(
                                    R.id.projectSearchFragment,
                                    bundleOf("searchStrategy" to searchStrategy))
                                1 -> parent.navController.navigate(
                                    R.id.workOrderSearchFragment,
                                    bundleOf(
                                        "searchStrategy" to searchStrategy,
                                        "showMyWoIcon" to true,
                                        "myWoForResult" to true
                                    ))
                            }
                            true
                        }
                        buttons.forEachIndexed { i, b ->
                            popup.menu.add(0, b.first, i, b.second)
                        }
                        popup.show()
                    }
                }
            }
        }
    }

    /**
     * Forwards to the view model; the selectedCount observer then updates the start button.
     */
    override fun pcOnCheckBoxChange(workerId: Int, checked: Boolean) {
        vm.toggleSelectSingle(workerId, checked)
    }

    override fun onDestroyView() {
        // Because vm lives in the parent's scope, this reset makes the screen reopen outside
        // select mode. It runs before the binding is cleared, and any binding access after that
        // would throw.
        vm.selectedMode.value = false
        super.onDestroyView()
        _binding = null
    }

}
