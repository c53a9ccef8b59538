/*
 * Lets the user link the current field report to another root through
 * BaseRelationshipCreateFragment, supplying the view model, the theme and the create action. The
 * base class fills selectedRoot, selectedRootInfo and selectedType. Choosing a root type starts a
 * search for relationship types, and the Create option builds both roots and calls vm.create. When
 * createdRelationship emits, the fragment pops back to the previous screen.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportRelationshipViewModel
import com.calvarix.dflowslope.android.module.relationships.fragment.BaseRelationshipCreateFragment
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

import java.util.Locale

class FieldReportRelationshipCreateFragment : BaseRelationshipCreateFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared with the activity, so selections and results stay in this instance while the
        // parent exists.
        vm = ViewModelProviders.of(parent).get(FieldReportRelationshipViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.menuItemId = R.id.navigation_project_search_activity

        relVm().updateRootInfo(arguments?.getParcelable("fragRootInfo"))
        // Stores this destination's id in the view model for the base class to read.
        vm.referenceFragmentId.value = R.id.fieldReportRelationshipCreateFragment
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Create action of the options menu
            1004 -> {
                CommonUtil.clearFocusFragment(parent, view)
                // Both selections must be set, or only a toast appears; vm.selectedRoot.value is
                // not checked here, and the next lines force-unwrap it.
                if (vm.selectedRootInfo.value != null && vm.selectedType.value != null) {
                    val leadRoot = DfRootObject(DfRootObject.Root.FIELDREPORT, vm.rootInfo.value!!.rootId)
                    // The root name is lowercased with Locale.ROOT, so the result does not depend
                    // on the device language. The related id is the first element of the selected
                    // pair.
                    val relatedRoot = DfRootObject((vm.selectedRoot.value!! as String).lowercase(Locale.ROOT), (vm.selectedRootInfo.value!! as Pair<*, *>).first as Int?)
                    vm.create(
                        leadRoot,
                        relatedRoot,
                        ((vm.selectedType.value!! as Pair<*, *>).first as Number).toInt()
                    )
                } else parent.showToast("Make a selection before pressing Create")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        changeFragmentTheme(R.color.project_module, R.color.project_module_dark)

        parent.fragTag = TAGNAMES.FieldReportRelationshipCreateFragment.name

        vm.rootInfo.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                if (it.root == DfRootObject.Root.WORKORDER.toString()) {
                    changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
                } else {
                    changeFragmentTheme(R.color.project_module, R.color.project_module_dark)
                }
            }
        }

        vm.selectedRoot.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // Each new root type selection triggers a search for the relationship types that
                // apply to it.
                vm.searchTypes(vm.selectedRoot.value as String)
            }
        }

        vm.createdRelationship.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                // Any non-null result leaves the screen and returns to the fragment that opened
                // it.
                parent.navController.popBackStack()
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun relVm(): FieldReportRelationshipViewModel = vm as FieldReportRelationshipViewModel
}
