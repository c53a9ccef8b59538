/*
 * Shows a work order search screen inside a host activity (`parent`) and routes whatever the user
 * picks to one of three places. Those are a legacy strategy return, a stored time card job when
 * the screen was opened from the punch clock screen, or the work order detail activity. A chosen
 * search row reaches the code through `vm.selection`. A work order chosen in the "my work orders"
 * activity comes back through `onActivityResult` into `woSelected`, which repeats the time card
 * storage rules with values read from the result intent. Permissions are fetched again on every
 * resume, and the result decides whether the bottom bar's Create item may navigate.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.MyWOAccordionActivity
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardDetailViewModel
import com.calvarix.dflowslope.android.module.workorder.recyclerview.adapter.WorkOrderSearchAdapter
import com.calvarix.dflowslope.android.module.workorder.viewmodel.WorkOrderSearchViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.module.workorder.view.adapter.MbWoQfFilterAdapter
import com.calvarix.dflowslope.mobile2.module.workorder.view.adapter.MbWorkOrderQuickFindAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import kotlin.UninitializedPropertyAccessException

class WorkOrderSearchFragment: BaseSearchFragment<MbWorkOrderQuickFindAdapter, MbWoQfFilterAdapter>() {

    /**
     * Read from the "showMyWoIcon" argument, and decides whether menu item 1008 is added.
     */
    private var showMyWo = false
    /**
     * Read from the "myWoForResult" argument, and is only put into the intent for
     * `MyWOAccordionActivity` when true.
     */
    private var myWoResult = false
    /**
     * Only ever set to true, by the permission observer in `onCreateView`, and it gates the Create
     * item in the bottom bar.
     */
    var hasCreate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is scoped to the host activity, so other fragments of that activity share
        // the same instance. It is assigned before `super.onCreate` runs.
        vm = ViewModelProviders.of(parent).get(WorkOrderSearchViewModel::class.java)

        super.onCreate(savedInstanceState)

        // Without arguments both flags keep their false defaults.
        if (arguments != null) {
            showMyWo = requireArguments().getBoolean("showMyWoIcon")
            myWoResult = requireArguments().getBoolean("myWoForResult")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.setTitle(getString(R.string.title_activity_workorder_search))
        // The log call in the selection observer uses this tag.
        parent.fragTag = TAGNAMES.WorkOrderSearchFragment.name

        setupBottomNav()
    }

    override fun onResume() {
        super.onResume()

        // The result is not returned here; it arrives through `permissionList`, which
        // `onCreateView` observes.
        serverRequestWrapper {
            (vm as WorkOrderSearchViewModel).getPermissions()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The item is added only when the host has a support action bar and `showMyWo` is true.
        parent.supportActionBar?.let {
            if (showMyWo) menu.add(0, 1008, 1,  R.string.menuitem_my_workorders).setIcon(R.drawable.ic_action_workorder_white).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            1008 -> {
                val intent = Intent(parent, MyWOAccordionActivity::class.java)
                if (myWoResult)
                    intent.putExtra("myWoForResult", myWoResult)
                // Request code 2010 is also used when the detail activity is opened from the
                // selection observer, so a result carrying data from either activity reaches
                // `woSelected`.
                startActivityForResult(intent, 2010)
                true
            }
            else -> {super.onOptionsItemSelected(item)}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request, or a result without data, is ignored. Missing extras fall back to 0
        // for the id and division.
        if (requestCode == 2010 && data != null) {
            val id = data.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.label, 0)
            val name = data.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.label) ?: ""
            val divisionId = data.getIntExtra(CalvarixApp.Intent.KEYS.WO_DIVISION_ID.label, 0)

            woSelected(id, name, DfRootObject.Root.WORKORDER.toString(), divisionId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter is assigned before `super.onCreateView` builds the view, and it gets the
        // same shared view model.
        adapter = WorkOrderSearchAdapter(vm as WorkOrderSearchViewModel)
        val v = super.onCreateView(inflater, container, savedInstanceState)

        changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)

        (vm as WorkOrderSearchViewModel).permissionList.observe(viewLifecycleOwner) { perms ->
            if (perms != null) {
                // For example, permissions of types "WO_VIEW" and "WO_CREATE" set `hasCreate`,
                // while a list without "WO_CREATE" leaves it as it was.
                if (perms.firstOrNull {it.type == "WO_CREATE" } != null) {
                    hasCreate = true
                }
            }
        }

        vm.selection.observe(viewLifecycleOwner) { selection ->
            selection?.let {
                // Without storage permission the code asks for it with code 123 and handles
                // nothing further, so the selection stays set in the view model.
                if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DLog.i(parent.fragTag, "WRITE_EXTERNAL_STORAGE permission not granted, requesting")
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
                } else {
                    // A legacy strategy takes precedence over every other route.
                    if (legacyStrat != null)
                        returnSearchSelection(it)
                    else if (strat.referenceFragment == R.id.punchClockFragment) {
                        // Store the selected job for the current service code of the time card
                        val curServiceCode = PreferenceManager.getDefaultSharedPreferences(parent).getString("CURRENT_SERVICE_CODE", "")
                        // Set when there is no screen to move on to, which means this search was
                        // pushed only to pick a job and should be popped.
                        var firstTimeUsage = false
                        val prefEditor = parent.getSharedPreferences("TIME_CARD_SAVED_PREFS", Context.MODE_PRIVATE).edit()
                        // Keys carry the current service code as a suffix, so each service code
                        // keeps its own job. For example, code "A1" writes
                        // "TIME_CARD_SELECTED_JOB_ID-A1".
                        prefEditor.putInt("TIME_CARD_SELECTED_JOB_ID-" + curServiceCode, it.root.rootId.toInt())
                        prefEditor.putString("TIME_CARD_SELECTED_JOB_ROOT-" + curServiceCode, it.root.root)
                        prefEditor.putString("TIME_CARD_SELECTED_JOB_NAME-" + curServiceCode, it.name)
                        prefEditor.putInt("TIME_CARD_SELECTED_JOB_DIVISION-" + curServiceCode, it.divisionId)
                        prefEditor.apply()

                        // A nonzero target means the job is handed to the shared
                        // `TimeCardDetailViewModel` and the app navigates to the time card detail
                        // screen, marked as coming from search.
                        if (strat.navigateToFragment != 0) {
                            val timeCardDetailViewModel = ViewModelProviders.of(parent).get(TimeCardDetailViewModel::class.java)
                            timeCardDetailViewModel.job.value = DfRootInfo(it.root.root, it.root.rootId, it.name, "")
                            parent.navController.navigate(R.id.timeCardDetailFragment, bundleOf("cameFromSearch" to true))
                        } else {
                            firstTimeUsage = true
                        }
                        // Clearing selection and results makes the observer see null, so the same
                        // pick is not handled again when the view is observed anew.
                        vm.selection.value = null
                        vm.searchResults.value = null
                        if (firstTimeUsage) {
                            parent.navController.popBackStack()
                        }
                    }
                    else {
                        // Outside the time card flow, the pick opens the detail activity, and the
                        // selection is cleared before that activity starts.
                        val intent = Intent(activity, WorkorderDetailActivity::class.java)
                        intent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, it.root.rootId.toInt())
                        vm.clearSelection()
                        startActivityForResult(intent, 2010)
                    }
                }
            }
        }

        return v
    }

    override fun search(refresh: Boolean) {
        // From the punch clock screen, a positive `strat.divisionId` limits results to that
        // division. For example, 7 gives `listOf(7)`, while 0 or a negative value gives an empty
        // list.
        val isFromTimeCard = strat.referenceFragment == R.id.punchClockFragment
        val filters: MbWoQfFilterAdapter = when (isFromTimeCard) {
            true -> {
                MbWoQfFilterAdapter(if (strat.divisionId > 0) listOf(strat.divisionId) else emptyList())
            }
            false -> {
                MbWoQfFilterAdapter()
            }
        }
        vm.search(searchQuery, refresh, filters)
    }

    /**
     * Outside the time card flow this only clears the search state. Inside it, the job is stored,
     * and the back stack is popped only when `navigateToFragment` is 0.
     */
    private fun woSelected(id: Int, name: String, primaryEntity: String, divisionId: Int) {
        var popStack = true

        if (strat.referenceFragment == R.id.punchClockFragment) {
            val curServiceCode = PreferenceManager.getDefaultSharedPreferences(parent).getString("CURRENT_SERVICE_CODE", "")
            val prefEditor = parent.getSharedPreferences("TIME_CARD_SAVED_PREFS", Context.MODE_PRIVATE).edit()
            prefEditor.putInt("TIME_CARD_SELECTED_JOB_ID-" + curServiceCode, id)
            prefEditor.putString("TIME_CARD_SELECTED_JOB_ROOT-" + curServiceCode, primaryEntity)
            prefEditor.putString("TIME_CARD_SELECTED_JOB_NAME-" + curServiceCode, name)
            prefEditor.putInt("TIME_CARD_SELECTED_JOB_DIVISION-" + curServiceCode, divisionId)
            prefEditor.apply()

            if (strat.navigateToFragment != 0) {
                val timeCardDetailViewModel = ViewModelProviders.of(parent).get(TimeCardDetailViewModel::class.java)
                timeCardDetailViewModel.job.value = DfRootInfo(primaryEntity, id, name, "")

                parent.navController.navigate(R.id.timeCardDetailFragment, bundleOf("cameFromSearch" to true))
                popStack = false
            }
        } else {
            popStack = false
        }
        vm.selection.value = null
        vm.searchResults.value = null
        if (popStack) parent.navController.popBackStack()
    }

    override fun setupBottomNav() {
        // The bar is set up only when this search is not serving another screen
        // (`referenceFragment` is 0) and the host has a bottom bar.
        when (strat.referenceFragment == 0 && parent.bottomNav != null) {
            true -> {
                parent.toggleBottomNav(true)
                parent.bottomNav?.let {
                    // Group 0 is removed before the items are added, so repeated setup does not
                    // duplicate them.
                    it.menu.removeGroup(0)
                    it.menu.add(0, R.id.workOrderSearchFragment, 0, getString(R.string.menuitem_search)).setIcon(R.drawable.ic_action_search)
                    it.menu.add(0, R.id.workOrderPreCreateFragment, 1, getString(R.string.label_create)).setIcon(R.drawable.ic_add_grey)

                    it.setOnNavigationItemReselectedListener { item ->
                        if (item.itemId == R.id.workOrderSearchFragment) {
                            // Reselecting Search expands the search field. The exception is
                            // swallowed when `searchView` has not been initialised yet.
                            try {
                                searchView.isIconified = false
                            } catch (e: UninitializedPropertyAccessException) {}
                        }
                    }

                    it.setOnNavigationItemSelectedListener { navMenuItem ->
                        view?.let { v -> CommonUtil.clearFocusFragment(parent, v) }

                        // Create navigates only after the permission observer has seen WO_CREATE;
                        // otherwise a toast names the missing permission.
                        if (navMenuItem.itemId == R.id.workOrderPreCreateFragment) {
                            when (hasCreate) {
                                true -> parent.navController.navigate(navMenuItem.itemId)
                                false -> {
                                    val msg = getString(R.string.permission_missing, DfEnums.MobilePermissionType.WO_CREATE)
                                    parent.showToast(msg)
                                }
                            }
                        } else parent.navController.navigate(navMenuItem.itemId)

                    // Returning false tells the bottom navigation view not to show the tapped item
                    // as selected.
                    false }
                }
            }
            else -> {
                // Otherwise the bar is hidden and this fragment's menu group is removed.
                parent.toggleBottomNav(false)
                parent.bottomNav!!.menu.removeGroup(0)
            }
        }
    }
}
