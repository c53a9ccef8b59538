/*
 * Edits an existing building through the shared form base class. onActivityCreated reads the
 * building id from the "fragRootInfo" argument into the edit view model, and only after that
 * fetches the form. When saveSuccessful fires, the shared BuildingDetailViewModel is reloaded and
 * this screen is popped, which returns the user to that detail screen. doLogout stores the
 * building id in the activity's intent before logging out.
 */
package com.calvarix.dflowslope.android.module.building

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.building.viewmodel.BuildingDetailViewModel
import com.calvarix.dflowslope.android.module.building.viewmodel.BuildingEditViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.TAGNAMES

class BuildingEditFragment : BaseBuildingFormFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parent.title = getString(R.string.title_fragment_building_edit)
        // Unlike creation, fetchForm is not called here. It waits until onActivityCreated, after
        // the building id has been set.
        vm = ViewModelProviders.of(parent).get(BuildingEditViewModel::class.java)
        vm.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Submit action
            1004 -> {
                CommonUtil.clearFocusFragment(parent, view)
                vm.submitForm()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        vm.saveSuccessful.observe(viewLifecycleOwner, Observer {
            view?.let { v ->
                if (it != null) {
                    // The value is reset to null because LiveData would otherwise replay it to the
                    // next observer of this parent-scoped model.
                    vm.saveSuccessful.value = null
                    vm.clear()
                    // This is the same parent-scoped instance used by the detail screen underneath
                    // in the back stack. fetch() reloads it so that screen shows the saved values
                    // after the pop.
                    val detailVm =
                            ViewModelProviders.of(parent).get(BuildingDetailViewModel::class.java)
                    detailVm.fetch()
                    parent.navController.popBackStack()
                }
            }
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.fragTag = TAGNAMES.EditBuildingFragment.name
        // If the arguments or the "fragRootInfo" entry are missing, res is null and the building
        // id becomes 0.
        val res = arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo")
        buildingVm().buildingId.value = res?.rootId ?: 0
        vm.fetchForm()
    }

    /**
     * The cast holds because onCreate assigns a BuildingEditViewModel to vm. If it is called
     * before onCreate, or if another model is assigned, it throws ClassCastException.
     */
    fun buildingVm() = vm as BuildingEditViewModel

    override fun doLogout(message: String) {
        // Only the building id is carried; the other fields are empty strings or 0.
        val rootObj = DfDivisionalRootInfo("", vm.buildingId.value ?: 0, "", 0)
        // The root object is put on the activity's intent before LOGOUT is called, so it stays
        // available on that intent.
        activity?.intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, rootObj)
        CalvarixApp.LOGOUT(activity, message)
    }
}
