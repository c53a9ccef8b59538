/*
 * Shows the building creation form through the shared form base class and, once a save succeeds,
 * replaces itself with the detail screen for the new building. onCreate gets a
 * BuildingCreateViewModel scoped to the parent activity, resets it and fetches the form. The
 * submit menu item hands the form to that view model. The saveSuccessful observer registered in
 * onCreateView then resets the model and navigates.
 */
package com.calvarix.dflowslope.android.module.building

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.building.viewmodel.BuildingCreateViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class BuildingCreateFragment : BaseBuildingFormFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parent.title = getString(R.string.title_fragment_building_create)
        // The model belongs to the parent activity, so a later visit can get back the same
        // instance; clear() runs before fetchForm so that the fetch starts from a reset model.
        vm = ViewModelProviders.of(parent).get(BuildingCreateViewModel::class.java)
        vm.clear()
        vm.fetchForm()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Submit action
            1004 -> {
                // Focus is cleared first so that any field still being edited loses focus before
                // submitForm runs.
                CommonUtil.clearFocusFragment(parent, view)
                vm.submitForm()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The observer is bound to viewLifecycleOwner, so it is removed with the view, and it acts
        // only on non-null values.
        vm.saveSuccessful.observe(viewLifecycleOwner, Observer {
            view?.let { v ->
                if (it != null) {
                    // The new building's id comes from vm.buildingId and falls back to 0 when
                    // unset; the name is left empty.
                    val res = DfDivisionalRootInfo(root = DfRootObject.Root.BUILDING.toString(), rootId = vm.buildingId.value ?: 0, name = "")
                    val b = bundleOf("fragRootInfo" to res)
                    // LiveData replays its last value to new observers, so the value is reset to
                    // null here; otherwise the same parent-scoped model would report success again
                    // and navigate a second time.
                    vm.saveSuccessful.value = null
                    vm.clear()
                    // The create form is popped before the detail screen is pushed, so Back from
                    // the detail screen does not return to the form.
                    parent.navController.popBackStack()
                    parent.navController.navigate(R.id.buildingDetailFragment, b)
                }
            }
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.fragTag = TAGNAMES.CreateBuildingFragment.name
    }
}
