/*
 * Lists buildings through BaseSearchFragment and routes a chosen building to where the search was
 * opened from. The view model is assigned before the base class's onCreate, and the adapter before
 * its onCreateView. The selection observer checks storage write permission before acting. If the
 * permission is missing, it requests it, and onRequestPermissionsResult re-posts the same
 * selection so that the observer runs again. setupBottomNav builds or hides the activity's bottom
 * navigation depending on strat.referenceFragment.
 */
package com.calvarix.dflowslope.android.module.building

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.building.recyclerview.adapter.BuildingSearchAdapter
import com.calvarix.dflowslope.android.module.building.viewmodel.BuildingSearchViewModel
import com.calvarix.dflowslope.android.module.workorder.viewmodel.WorkorderPreCreateViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingQfAdapter
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

class BuildingSearchFragment : BaseSearchFragment<MbBuildingQfAdapter, MbBuildingQfFilterAdapter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // vm is assigned before super.onCreate so it is already set while the base class's
        // onCreate runs.
        vm = ViewModelProviders.of(parent).get(BuildingSearchViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = getString(R.string.title_activity_building_search)
        parent.fragTag = TAGNAMES.BuildingSearchFragment.name
        setupBottomNav()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter is assigned before super.onCreateView so it is in place when the base class
        // builds the view.
        adapter = BuildingSearchAdapter(vm as BuildingSearchViewModel)
        val v = super.onCreateView(inflater, container, savedInstanceState)
        changeFragmentTheme(R.color.building_module, R.color.building_module_dark)
        vm.selection.observe(viewLifecycleOwner, Observer {
            // Null selections are ignored.
            it ?: return@Observer

            // Prompt to allow WRITE_EXTERNAL_STORAGE if missing
            if (ContextCompat.checkSelfPermission(
                            CalvarixApp.getInstance().applicationContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED) {
                DLog.i(parent.fragTag, "WRITE_EXTERNAL_STORAGE permission not granted, requesting")
                // Request code 123 must match the check in onRequestPermissionsResult. The
                // selection is left set so that it can be handled again once permission is
                // granted.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
                return@Observer
            }

            // With a legacy strategy, the selection is handed to returnSearchSelection; otherwise
            // strat.referenceFragment decides the destination.
            if (legacyStrat != null) {
                returnSearchSelection(it)
            } else {
                when (strat.referenceFragment) {
                    R.id.workOrderPreCreateFragment -> {
                        // The fourth field is left empty. The value is written into the
                        // parent-scoped WorkorderPreCreateViewModel, so the pre-create screen sees
                        // it after the pop below.
                        val info = DfRootInfo(it.root.root, it.root.rootId, it.name, "")
                        val preCreation = ViewModelProviders.of(parent).get(WorkorderPreCreateViewModel::class.java)
                        preCreation.building.value = info
                        // The selection is cleared before leaving so the observer does not act on
                        // the same building again when this screen is shown.
                        vm.clearSelection()
                        parent.navController.popBackStack()
                    }
                    else -> {
                        // The selected root id is converted with toInt() for DfDivisionalRootInfo,
                        // and the last field is 0.
                        val res = DfDivisionalRootInfo(it.root.root, it.root.rootId.toInt(), it.name, 0)
                        val b = bundleOf("fragRootInfo" to res)
                        vm.clearSelection()
                        // Nothing is popped on this path, so the search stays in the back stack
                        // beneath the detail screen.
                        parent.navController.navigate(R.id.buildingDetailFragment, b)
                    }
                }
            }
        })
        return v
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array is ignored, and so is any other request code.
        if (requestCode == 123 && grantResults.isNotEmpty()) {
            if (grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                // Setting the same value again makes LiveData notify observers, which reruns the
                // selection handler now that permission is granted.
                vm.selection.value = vm.selection.value
            } else if (grantResults.first() == PackageManager.PERMISSION_DENIED) {
                // On denial the selection stays set and only a toast is shown.
                parent.showToast("Storage permission must be enabled in order to view Buildings")
            }
        }
    }

    override fun setupBottomNav() {
        // Add appropriate bottom nav buttons for the user
        if (strat.referenceFragment == 0 && parent.bottomNav != null) {
            parent.toggleBottomNav(true)
            // Group 0 is removed first so that repeated setups do not add duplicate items.
            parent.bottomNav!!.menu.removeGroup(0)
            parent.bottomNav!!.menu.add(0, R.id.buildingSearchFragment, 0, getString(R.string.menuitem_search)).setIcon(R.drawable.ic_action_search)
            if (CalvarixApp.canCreateBuildings()) {
                // The create item is added only if CalvarixApp.canCreateBuildings() allows it.
                parent.bottomNav!!.menu.add(0, R.id.buildingCreateFragment, 1, getString(R.string.label_create)).setIcon(R.drawable.ic_add_grey)
            }
            parent.bottomNav!!.setOnNavigationItemReselectedListener {
                // Reselecting an item expands the search view instead of navigating again.
                searchView.isIconified = false
            }
            parent.bottomNav!!.setOnNavigationItemSelectedListener {
                CommonUtil.clearFocusFragment(parent, view)
                parent.navController.navigate(it.itemId)
                // Each menu item id is used directly as a navigation destination. Returning false
                // keeps BottomNavigationView from marking the item as selected.
                false
            }
        } else {
            parent.toggleBottomNav(false)
            parent.bottomNav?.menu?.removeGroup(0)
        }
    }
}
