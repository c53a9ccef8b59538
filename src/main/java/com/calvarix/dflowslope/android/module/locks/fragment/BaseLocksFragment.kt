/*
 * Shows the locks for one root as a list, lets the user delete a lock or go on to add one, and
 * keeps the list in step with a view model. Root info arrives in the "fragRootInfo" argument and
 * is passed to the view model before the first search. Results and deletions come back through two
 * LiveData fields that are observed for the lifetime of the view. Each deletion starts a new
 * search, and the add button passes the root info on to the field report keys screen.
 */
package com.calvarix.dflowslope.android.module.locks.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.AddButtonListLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.locks.recyclerview.adapter.LocksListAdapter
import com.calvarix.dflowslope.android.module.locks.recyclerview.viewholder.LocksListRowHolder
import com.calvarix.dflowslope.android.module.locks.viewmodel.BaseLocksViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

abstract class BaseLocksFragment : BaseNavHostFragment(), LocksListRowHolder.LockRowClick {
    private var _binding: AddButtonListLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * A subclass must assign this before onCreateView, because onCreateView observes its LiveData
     * straight away.
     */
    lateinit var vm : BaseLocksViewModel
    lateinit var adapter: LocksListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Adds a single always-visible back action with item id 1013.
        menu.add(Menu.NONE, 1013, 0, getString(R.string.label_back)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Does not check which item was picked: any selection clears focus and pops the back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        CommonUtil.clearFocusFragment(parent,view)

        parent.navController.popBackStack()
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupBasicObservables(vm, parent)

        parent.toggleBottomNav(false)

        // A missing argument passes null to updateRootInfo, and the search starts only after the
        // root info has been updated.
        vm.updateRootInfo(arguments?.getParcelable("fragRootInfo"))

        vm.searchLocks()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parent.title = "Locks"

        _binding = AddButtonListLayoutBinding.inflate(inflater, container, false)
        val root: View = binding.root

        binding.createBtn.text = getString(R.string.add_lock)
        binding.createBtn.setOnClickListener {
            val updatedRootInfo : DfDivisionalRootInfo
            val currentRootInfo = vm.rootInfo.value

            // Keeps the current rootId, name and division but switches the root to FIELDREPORT;
            // the original root is sent separately as ROOT_COLOR_INFO. With no root info, both ids
            // fall back to zero, the name is empty and ROOT_COLOR_INFO is null.
            updatedRootInfo = if (currentRootInfo != null) {
                DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), currentRootInfo.rootId, currentRootInfo.name, currentRootInfo.division)
            } else {
                // This condition should be rare, when vm rootInfo is null
                DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), 0, "", 0)
            }

            val bundle = bundleOf(
                "fragRootInfo" to updatedRootInfo,
                "ROOT_COLOR_INFO" to currentRootInfo?.root
            )

            parent.navController.navigate(R.id.fieldReportKeysFragment, bundle)
        }

        // setup recycler content
        val rv = binding.listRecyclerView
        val rvManager = ContractUtil.makeStandardRecyclerView(rv, parent)
        adapter = LocksListAdapter(requireContext(), this)
        rvManager.adapter = adapter

        vm.locksList.observe(viewLifecycleOwner) { itemList ->
            itemList?.let {
                // make sure view is in valid state
                if (view != null) {
                    // Replaces the rows rather than appending to them, so each emission shows
                    // exactly that list. A null emission, such as the one set in onDestroy, is
                    // skipped by the let.
                    adapter.clearItems()
                    adapter.addItems(itemList)

                    // An empty result still clears the old rows before the toast is shown.
                    if (itemList.isEmpty()) {
                        parent.showToast(getString(R.string.label_no_locks_applied))
                    }
                }
            }
        }

        vm.deletedLockId.observe(viewLifecycleOwner) { lockId ->
            lockId?.let {
                // make sure view is in valid state
                if (view != null) {
                    parent.showToast(getString(R.string.label_lock_deleted))

                    // Reset before searching so that the same id is not treated as a new deletion
                    // when the LiveData redelivers its value to a fresh observer. The null set
                    // here reaches this observer and is skipped by the let.
                    vm.deletedLockId.value = null

                    // Runs the search again to refresh the rows after a deletion.
                    vm.searchLocks()
                }
            }
        }

        return root
    }

    /**
     * Only asks the view model to delete; the toast and the refresh happen when deletedLockId is
     * emitted.
     */
    override fun deleteLockClick(lockId: Int) {
        vm.deleteLock(lockId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held beyond its lifetime.
        _binding = null
    }

    override fun onDestroy() {
        // Clears both LiveData values so that a later observer of this view model does not receive
        // the old list or the old deletion again.
        vm.deletedLockId.value = null
        vm.locksList.value = null
        super.onDestroy()
    }
}
