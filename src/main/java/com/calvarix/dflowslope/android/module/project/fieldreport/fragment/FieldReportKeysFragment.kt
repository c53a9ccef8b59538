/*
 * Shows the keys screen for a field report using the shared BaseKeysFragment behavior. On create
 * it gets a FieldReportKeysViewModel scoped to the parent. In onCreateView it picks work order or
 * project colors from the ROOT_COLOR_INFO argument and records its tag on the parent before the
 * base class builds the view.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.keys.fragment.BaseKeysFragment
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportKeysViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class FieldReportKeysFragment : BaseKeysFragment() {
    // Life Cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to parent rather than this fragment, so anything else using the same parent gets
        // the same view model instance.
        vm = ViewModelProviders.of(parent)
            .get(FieldReportKeysViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Marks the project search navigation item as selected on the parent.
        parent.menuItemId = R.id.navigation_project_search_activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Missing arguments or a missing key give null here, which falls through to the project
        // colors.
        if (arguments?.getString("ROOT_COLOR_INFO") ==
            DfRootObject.Root.WORKORDER.toString()
        ) {
            // Called before super.onCreateView, so the colors are already set when the base class
            // builds the view.
            changeFragmentTheme(
                R.color.workorder_module,
                R.color.workorder_module_dark,
            )
        } else {
            changeFragmentTheme(
                R.color.project_module,
                R.color.project_module_dark,
            )
        }
        // Records this fragment's tag on the parent each time its view is created.
        parent.fragTag = TAGNAMES.FieldReportKeysFragment.name
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
