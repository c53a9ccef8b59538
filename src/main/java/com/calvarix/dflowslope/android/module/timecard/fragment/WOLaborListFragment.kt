/*
 * Shows the labor entries for a single root (read from the fragment arguments) and offers labor
 * actions in the bottom navigation. The view model is scoped to the parent, and its LiveData
 * drives a chain of steps: arguments feed updateRootInfo; a non-null rootInfo sets the title and
 * fetches permissions; divisionsLoaded runs the permission checks and fetchLabor; listItems fills
 * the adapter. Each permission flag rebuilds the bottom navigation through setupBottomNav. Row
 * clicks come back through the two holder interfaces and open a time card detail screen or an edit
 * screen.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.timecard.recyclerview.adapter.WOLaborListAdapter
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.WOLaborRowHeaderHolder
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.WOLaborRowViewHolder
import com.calvarix.dflowslope.android.module.timecard.viewmodel.SharedDivisionalTimeCardViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardDetailViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.WOLaborListViewModel
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.LaborType
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslope.android.databinding.TimeCardWoLaborListLayoutBinding

class WOLaborListFragment: BaseNavHostFragment(), WOLaborRowHeaderHolder.WOLaborExpandClick, WOLaborRowViewHolder.WOLaborRowClick {

    private var _binding: TimeCardWoLaborListLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    lateinit var vm: WOLaborListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to parent rather than to this fragment, so any caller that asks parent for this
        // class gets the same instance and its state.
        vm = ViewModelProviders.of(parent).get(WOLaborListViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        parent.title = ""

        // Records on the parent which fragment and which navigation item are current.
        parent.fragTag = TAGNAMES.WOLaborListFragment.name
        parent.menuItemId = R.id.navigation_workorder_search_activity
        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(true)

        // requireArguments throws if the fragment was created without arguments; a missing
        // "fragRootInfo" key passes null through to the view model.
        vm.updateRootInfo(requireArguments().getParcelable<DfDivisionalRootInfo>("fragRootInfo"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = TimeCardWoLaborListLayoutBinding.inflate(inflater, container, false)
        val root: View = binding.root

        changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)

        binding.woLaborListTitleHeader.timeCardHeaderMatTextView.text = getString(R.string.time_card_wo_hours_to_date)

        vm.totalHours.observe(viewLifecycleOwner, Observer {
            // Both checks skip emissions that arrive without a view or with a null value; every
            // observer below uses the same guard.
            if (view != null && it != null) {
                binding.woLaborListTitleHeader.timeCardHeaderAdditionalText.text = it
            }
        })

        vm.rootInfo.observe(viewLifecycleOwner, Observer {
            if (view != null && it != null) {
                parent.title = it.name
                // Runs again on every non-null rootInfo emission, not just the first.
                vm.fetchPermissions()
            }
        })

        vm.divisionsLoaded.observe(viewLifecycleOwner, Observer {
            if (view != null && it != null) {
                // The return values are ignored; the flags observed below are what react to these
                // calls.
                vm.hasPermissionForDivision(DfEnums.MobilePermissionType.WO_FT_LABOR_CREATE)
                vm.hasPermissionForDivision(DfEnums.MobilePermissionType.TIME_CARD_VIEW)
                vm.fetchLabor()
            }
        })

        vm.hasCreate.observe(viewLifecycleOwner, Observer {
            if (view != null && it != null) {
                setupBottomNav()
            }
        })

        // When punch clock is not allowed, the code checks crew select instead, and the menu is
        // rebuilt only once hasCrewSelect emits.
        vm.hasPunchClock.observe(viewLifecycleOwner, Observer {
            if (view != null && it != null) {
                if (it) {
                    setupBottomNav()
                }
                else {
                    vm.hasPermissionForDivision(DfEnums.MobilePermissionType.CREW_SELECT)
                }
            }
        })

        vm.hasCrewSelect.observe(viewLifecycleOwner, Observer {
            if (view != null && it != null) {
                setupBottomNav()
            }
        })

        val rv = ContractUtil.makeStandardRecyclerView(binding.woLaborListRecyclerView, parent)
        val adapter = WOLaborListAdapter(parent, this, this)
        rv.adapter = adapter

        vm.listItems.observe(viewLifecycleOwner, Observer {
            if (view != null && it != null) {
                // The whole emitted list goes to the adapter on each emission.
                adapter.addItems(it)

                if (it.isEmpty()) {
                    // An empty but non-null list still reaches the adapter before the toast is
                    // shown.
                    parent.showToast(getString(R.string.toast_no_labor_found))
                }
            }
        })

        return root
    }

    /**
     * Items are added in group Menu.NONE (0), so removing group 0 first stops repeated calls from
     * different flag observers from stacking duplicate items.
     */
    override fun setupBottomNav() {
        parent.bottomNav?.let { nav ->
            nav.menu.removeGroup(0)

            //Bookkeep numbers to order the menu items
            var counter = 0

            //PunchIn/Out options
            vm.hasPunchClock.value?.let {
                // A flag that has not emitted yet is null and adds nothing, the same as false.
                if (it) {
                    nav.menu.add(Menu.NONE, R.id.punchClockFragment, Menu.NONE, R.string.time_card_punch_clock_title).setIcon(R.drawable.ic_outline_timer_24)
                    counter += 1
                }
            }


            vm.hasCrewSelect.value?.let {
                if (it) {
                    // The counter is the order value, so added items stay in sequence; for
                    // example, crew select plus create gives orders 0 and 1.
                    nav.menu.add(Menu.NONE, R.id.myCrewFragment, counter, R.string.time_card_punch_clock_title).setIcon(R.drawable.ic_outline_timer_24)
                    counter += 1
                }
            }

            vm.hasCreate.value?.let {
                if (it) {
                    nav.menu.add(Menu.NONE, R.id.createLaborFragment, counter, R.string.time_card_add_labor).setIcon(R.drawable.ic_add_grey)
                    counter += 1
                }
            }

            // A positive counter means at least one item was just added, so getItem(0) has an item
            // to read.
            if (counter > 0) {
                nav.menu.getItem(0).isCheckable = false
            }

            nav.setOnNavigationItemReselectedListener { item ->
                doNav(item.itemId)
            }

            nav.setOnNavigationItemSelectedListener { item ->
                doNav(item.itemId)
                // Returning false keeps the tapped item from being shown as selected while
                // navigation still happens.
                false
            }
        }
    }

    /**
     * Create labor gets the root through the bundle; every other destination gets an empty bundle
     * and reads the root from the shared time card view model. If rootInfo is null, nothing is
     * passed either way.
     */
    private fun doNav(@IdRes id: Int) {
        val bundle = Bundle()

        //Only pass the workorder in the bundle when creating labor; other destinations
        //get it through the shared time card view model
        if (id == R.id.createLaborFragment) {
            vm.rootInfo.value?.let {
                bundle.putParcelable("fragRootInfo", it)
            }
        }
        else {
            vm.rootInfo.value?.let {
                ViewModelProviders.of(parent).get(SharedDivisionalTimeCardViewModel::class.java).apply {
                    // contextOn is set together with job, so the destination gets both from the
                    // same call.
                    contextOn = true
                    job = it
                }
            }
        }

        parent.navController.navigate(id, bundle)
    }

    /**
     * Only forwards to the view model; the list is updated through listItems.
     */
    override fun woLaborExpandClick(ref: String, isExpanded: Boolean) {
        vm.toggleAccordion(ref, isExpanded)
    }

    /**
     * TIME_CARD fills the parent-scoped detail view model and then navigates with no arguments.
     * MANUAL passes its data in a bundle. Any other type does nothing.
     */
    override fun woLaborClick(id: Int, type: LaborType) {
        when (type) {
            LaborType.TIME_CARD -> {
                ViewModelProviders.of(parent).get(TimeCardDetailViewModel::class.java).apply {
                    // Clearing comes before the new fields are set, so nothing from an earlier
                    // time card stays behind.
                    clearViewModel()
                    createMode = false
                    job.value = when {
                        vm.rootInfo.value != null -> {
                            DfRootInfo(
                                    vm.rootInfo.value!!.root,
                                    vm.rootInfo.value!!.rootId,
                                    vm.rootInfo.value!!.name,
                                    ""
                            )
                        }
                        else -> {
                            // With no root info, a WORKORDER root with id 0 is used so job always
                            // gets a value.
                            DfRootInfo(
                                    DfRootObject.Root.WORKORDER.toString(),
                                    0,
                                    "",
                                    ""
                            )
                        }
                    }
                    // The row id becomes the timer id, so the detail screen knows which time card
                    // to show.
                    timerId.value = id
                }

                parent.navController.navigate(R.id.timeCardDetailFragment, null)
            }
            LaborType.MANUAL -> {
                val infoBundle = when {
                    vm.rootInfo.value != null -> {
                        // Here the clicked row id goes into the second field with an empty root;
                        // the fallback branch below uses WORKORDER and 0 instead.
                        Bundle().apply { putParcelable("fragRootInfo", DfDivisionalRootInfo(
                                "",
                                id,
                                "",
                                0))
                        }
                    }
                    else -> {
                        Bundle().apply { putParcelable("fragRootInfo", DfDivisionalRootInfo(
                                DfRootObject.Root.WORKORDER.toString(),
                                0,
                                "",
                                0)) }
                    }
                }

                parent.navController.navigate(R.id.editLaborFragment, infoBundle)
            }
            else -> {
                //Other labor types don't navigate anywhere
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the view model and
        // fragment live on.
        _binding = null
    }

    override fun doLogout(toastMessage: String) {
        // The current root info is written into the parent's intent under the root object key
        // before logout runs, so it remains on that intent afterward.
        parent.intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, vm.rootInfo.value)
        CalvarixApp.LOGOUT(activity, toastMessage)
    }
}
