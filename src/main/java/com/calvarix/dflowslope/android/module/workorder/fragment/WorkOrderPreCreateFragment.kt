/*
 * Shows a form where the user picks a division from a popup and a building through a search
 * screen, then moves on to creating a work order. Both view models are scoped to the host
 * activity, so selections survive trips to other screens and are copied into the create view model
 * before navigating. Each division-list update passes the "fragRootInfo" argument to
 * updateRootInfo. If that yields a building while a division is already chosen, the form is
 * skipped and the create screen opens directly. The create-permission flag is recomputed on every
 * division change.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.WorkorderPrecreateLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy
import com.calvarix.dflowslope.android.module.workorder.viewmodel.WorkOrderCreateViewModel
import com.calvarix.dflowslope.android.module.workorder.viewmodel.WorkorderPreCreateViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * the work order pre-create page
 */
class WorkOrderPreCreateFragment : BaseNavHostFragment() {

    private var _binding: WorkorderPrecreateLayoutBinding? = null
    /**
     * Throws if read before onCreateView assigns the binding.
     */
    private val binding get() = _binding!!

    lateinit var vm: WorkorderPreCreateViewModel
    lateinit var createVm: WorkOrderCreateViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // Scoping to the parent activity means other fragments of that activity get these same
        // instances, which is how the create screen receives the copied values.
        vm = ViewModelProviders.of(parent).get(WorkorderPreCreateViewModel::class.java)
        createVm = ViewModelProviders.of(parent).get(WorkOrderCreateViewModel::class.java)
        // The search starts before the view exists; divisionList observers attached later in
        // onCreateView still get the latest value.
        vm.searchDivisions()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Id 1013 is Cancel and 1004 is Next; onOptionsItemSelected treats every id other than
        // 1013 as Next.
        menu.add(0, 1013, 0, getString(R.string.menuitem_cancel)).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 1004, 1, getString(R.string.next_btn_description))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            1013 -> {
                CommonUtil.clearFocusFragment(parent, view)
                parent.onBackPressed()
            }

            else -> {
                // hasCreate is only meaningful once a division is set, because the division
                // observer computes it.
                if (vm.division.value == null || vm.building.value == null) {
                    parent.showToast(getString(R.string.notification_please_select_building_div))
                } else {
                    if (vm.hasCreate) {
                        createVm.building.value = vm.building.value
                        createVm.division.value = vm.division.value

                        parent.navController.navigate(R.id.workOrderCreateFragment)
                    } else {
                        parent.showToast(
                            getString(
                                R.string.permission_missing,
                                DfEnums.MobilePermissionType.WO_CREATE
                            )
                        )
                    }
                }
            }
        }
        // Every item is reported as handled, including ids this menu did not add.
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Hides the bottom navigation while this form is shown.
        parent.menuItemId = R.id.navigation_workorder_search_activity
        parent.toggleBottomNav(false)
        setupBasicObservables(vm, parent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parent.setTitle(getString(R.string.title_fragment_workorder_create))
        changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
        parent.fragTag = TAGNAMES.WorkOrderPreCreateFragment.name

        _binding = WorkorderPrecreateLayoutBinding.inflate(inflater, container, false)
        val root: LinearLayout = binding.root

        vm.rootInfo.observe(viewLifecycleOwner, Observer {
            // A rootId of zero or below means there is no building to preselect, so the form stays
            // open for manual input.
            if (view == null || it == null || it.rootId <= 0) return@Observer

            vm.building.value = DfRootInfo(it.root, it.rootId, it.name, "")
            // go on only when a division is chosen; a single division is picked before the root info is updated
            if (vm.division.value == null) {
                return@Observer
            }

            if (vm.hasCreate) {
                createVm.building.value = vm.building.value
                createVm.division.value = vm.division.value
                // Set only on this automatic path; the manual Next button leaves the flag
                // untouched.
                createVm.skippedPreCreate = true

                parent.navController.navigate(R.id.workOrderCreateFragment)
            } else {
                parent.showToast(
                    getString(
                        R.string.permission_missing,
                        DfEnums.MobilePermissionType.WO_CREATE
                    )
                )
            }
        })

        binding.run {
            // region division
            titleTextLayout.formItemTitleLabel.text = getString(R.string.label_division)
            // A single popup anchored to the drop-down row is reused; its items are rebuilt on
            // each list update rather than creating a new menu.
            val popup = PopupMenu(context, dropSelectButtonLayout)
            vm.divisionList.observe(viewLifecycleOwner, Observer {
                if (it != null && view != null) {
                    // rebuild the division menu
                    popup.menu.clear()
                    it.forEach { mt ->
                        popup.menu.add(0, mt.id, 0, mt.name)
                    }
                    // only one division: select it
                    if (it.size == 1 && vm.division.value == null) {
                        // A division chosen by the user earlier is never overwritten, because this
                        // only fills an empty selection.
                        vm.division.value = Pair(it.first().id, it.first().name)
                    }
                    popup.setOnMenuItemClickListener { item ->
                        vm.division.value = Pair(
                            item.itemId,
                            item.title.toString()
                        )
                        return@setOnMenuItemClickListener true
                    }
                }
                // Runs on every emission, even a null list, and after the single-division
                // auto-pick above. That order lets the rootInfo observer find a division already
                // set and skip ahead.
                vm.updateRootInfo(arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo"))
            })

            vm.division.observe(viewLifecycleOwner, Observer {
                it?.let { pair ->
                    if (view == null) return@Observer

                    // Reset before scanning so a division without permission never keeps a
                    // previous true. For example, a WO_CREATE entry with divisionId 7 makes the
                    // flag true only when division 7 is selected. A null permission list leaves it
                    // false.
                    vm.hasCreate = false
                    binding.optionSelectText.text = pair.second
                    if (vm.permissionList.value != null) {
                        vm.permissionList.value!!.forEach { item ->
                            if (item.type == DfEnums.MobilePermissionType.WO_CREATE.name && item.divisionId == pair.first) {
                                vm.hasCreate = true
                            }
                        }
                    }
                }
            })

            dropSelectButtonLayout.setOnClickListener {
                // Until the list has loaded, a tap retries the search instead of opening an empty
                // popup.
                if (vm.divisionList.value != null) {
                    popup.show()
                } else {
                    vm.searchDivisions()
                }
            }
            // endregion

            // region building
            val buildingWrapper = workorderPrecreateFormBuilding
            buildingWrapper.titleLayout.formItemTitleLabel.text =
                getString(R.string.label_building)
            buildingWrapper.formItemRowContentLayout.setOnClickListener {
                val formId = R.id.workOrderPreCreateFragment
                // Passes this fragment's destination id so the search screen knows which form
                // started it.
                val bundle = bundleOf("searchStrategy" to SearchStrategy(formId))
                parent.navController.navigate(
                    R.id.buildingSearchFragment,
                    bundle
                )
            }
            vm.building.observe(viewLifecycleOwner, Observer {
                if (view == null || it == null) return@Observer

                // The row shows only the building name; vm.building keeps the full root info that
                // is later copied to the create view model.
                buildingWrapper.matClickableRowTextView.text = it.name
            })
            // endregion
        }

        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // These activity-scoped selections would otherwise carry over into the next visit to this
        // form.
        vm.building.value = null
        vm.division.value = null
        vm.permissionList.value = null
    }
}
