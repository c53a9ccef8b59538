/*
 * Shows the locks of the field report's root by reusing BaseLocksFragment, supplying only the view
 * model, the root info and the theme. onCreate must run first: it assigns the inherited vm that
 * onCreateView and lockVm rely on.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.locks.fragment.BaseLocksFragment
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportLocksViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class FieldReportLocksFragment : BaseLocksFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProviders.of(parent).get(FieldReportLocksViewModel::class.java)
        // Root info comes from the "fragRootInfo" argument, and is null when no bundle was passed.
        lockVm().updateRootInfo(arguments?.getParcelable("fragRootInfo"))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.menuItemId = R.id.navigation_project_search_activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registered before the base class builds the view, so the theme follows the root type:
        // work orders get their own colours, any other root the project colours.
        vm.rootInfo.observe(viewLifecycleOwner) {
            if (it != null && view != null) {
                if (it.root == DfRootObject.Root.WORKORDER.toString()) {
                    changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
                } else {
                    changeFragmentTheme(R.color.project_module, R.color.project_module_dark)
                }
            }
        }

        parent.fragTag = TAGNAMES.FieldReportLocksFragment.name

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The cast holds only because onCreate stores a FieldReportLocksViewModel in vm.
     */
    fun lockVm(): FieldReportLocksViewModel = vm as FieldReportLocksViewModel
}
