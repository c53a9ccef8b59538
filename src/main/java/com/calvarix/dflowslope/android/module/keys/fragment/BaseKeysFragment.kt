/*
 * Lists keys and lets the user create a lock from one, then navigates back. onCreateView installs
 * a KeysListAdapter whose taps call addKeyCLick, and it observes the view model's keysList and
 * createdLockId. onActivityCreated then passes the "fragRootInfo" argument to the view model and
 * starts the key search. Subclasses must assign vm before onCreateView runs, because both methods
 * read it. A created lock id nulls locksList on the parent-scoped FieldReportLocksViewModel and
 * pops the back stack. onDestroy nulls both observed values.
 */
package com.calvarix.dflowslope.android.module.keys.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.KeysListLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.keys.recyclerview.adapter.KeysListAdapter
import com.calvarix.dflowslope.android.module.keys.recyclerview.viewholder.KeysListRowHolder
import com.calvarix.dflowslope.android.module.keys.viewmodel.BaseKeysViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportLocksViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.ContractUtil

/**
 * Generic recycler view listing the keys from which a lock can be created
 *
 */
abstract class BaseKeysFragment : BaseNavHostFragment(), KeysListRowHolder.KeyRowClick {

    private var _binding: KeysListLayoutBinding? = null
    lateinit var vm: BaseKeysViewModel

    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding: KeysListLayoutBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(0, 1013, 0, getString(R.string.menuitem_cancel))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Every menu item is handled the same way, without checking its id: focus is cleared, the back
     * stack is popped and the item is reported as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem) = with(parent) {
        CommonUtil.clearFocusFragment(this, view)
        navController.popBackStack()
        true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(false)
        vm.apply {
            // A missing argument passes null here, and addKeyCLick later dereferences rootInfo
            // with !!.
            updateRootInfo(arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo"))
            searchKeys()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parent.setTitle("Add Lock")
        _binding = KeysListLayoutBinding.inflate(inflater, container, false).apply {
            ContractUtil.makeStandardRecyclerView(keysListRecyclerView, parent).apply {
                val rcvAdapter = KeysListAdapter(requireContext(), this@BaseKeysFragment)
                adapter = rcvAdapter

                vm.keysList.observe(viewLifecycleOwner) {
                    // Null values are skipped, which matters because onDestroy writes null into
                    // this LiveData.
                    if (it == null || view == null) return@observe

                    // The old rows are always replaced, so an empty result shows an empty list
                    // before the toast.
                    rcvAdapter.clearItems()
                    rcvAdapter.addItems(it)

                    if (it.isEmpty()) {
                        this@BaseKeysFragment.parent.showToast(getString(R.string.label_no_locks_available))
                    }
                }

                vm.createdLockId.observe(viewLifecycleOwner) {
                    // Null is the reset state written by onDestroy, so only a real lock id
                    // triggers the toast and the navigation.
                    it ?: return@observe
                    if (view == null) return@observe

                    this@BaseKeysFragment.parent.showToast(getString(R.string.label_lock_created))
                    // The view model is obtained with parent as its owner, so locksList is nulled
                    // on that shared instance before returning to the previous screen.
                    ViewModelProviders.of(this@BaseKeysFragment.parent)
                        .get(FieldReportLocksViewModel::class.java).apply {
                            locksList.value = null
                        }
                    this@BaseKeysFragment.parent.navController.popBackStack()
                }
            }

        }
        return binding.root
    }

    override fun addKeyCLick(keyId: Int) {
        // Throws NullPointerException if rootInfo has no value, for example when the fragRootInfo
        // argument was absent.
        vm.createLock(vm.rootInfo.value!!.rootId, keyId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing both values means no earlier lock id or list is delivered to observers
        // registered later on this view model.
        vm.createdLockId.value = null
        vm.keysList.value = null
    }
}
