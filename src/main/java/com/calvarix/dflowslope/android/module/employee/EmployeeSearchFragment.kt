/*
 * Lets the user search employees and hands the chosen one back to the screen that opened the
 * search. The search view model is scoped to the host activity, and it doubles as the row-click
 * listener for the adapter. A click sets its selection, which the observer here routes into the
 * requesting screen's view model, chosen by the strategy's reference fragment. The observer then
 * clears the shared state and pops back. Searches add a division filter only when the strategy
 * names a division.
 */
package com.calvarix.dflowslope.android.module.employee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment
import com.calvarix.dflowslope.android.module.employee.recyclerview.adapter.EmployeeSearchAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportRelationshipViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.CreateLaborViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.MyCrewViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.module.employee.adapter.MbEmployeeQfFilterAdapter

class EmployeeSearchFragment: BaseSearchFragment<MbCollectionBoItem, MbEmployeeQfFilterAdapter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is assigned before super.onCreate so that vm is already set when the base
        // class's onCreate runs. Getting it from parent shares one instance with every fragment of
        // that activity.
        vm = ViewModelProviders.of(parent).get(EmployeeSearchViewModel::class.java)

        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.title = getString(R.string.title_library_search_employee)
        parent.fragTag = TAGNAMES.EmployeeSearchFragment.name
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The adapter must exist before super.onCreateView builds the list. The same view model
        // serves as its click callback, so row taps arrive as vm.selection updates.
        adapter = EmployeeSearchAdapter(callback = (vm as EmployeeSearchViewModel))

        val view: View = super.onCreateView(inflater, container, savedInstanceState)
        changeFragmentTheme(R.color.accounting_module, R.color.accounting_module_dark)

        vm.selection.observe(viewLifecycleOwner, Observer { result ->
            result?.let {
                // The screen that opened this search decides which view model gets the pick. An
                // unmatched reference fragment updates nothing, but still clears the state and
                // pops back.
                when(strat.referenceFragment){
                    R.id.createLaborFragment -> {
                        val laborVM = ViewModelProviders.of(parent).get(CreateLaborViewModel::class.java)
                        laborVM.newMember.value = it
                    }
                    R.id.fieldReportRelationshipCreateFragment -> {
                        val relationshipVM = ViewModelProviders.of(parent).get(FieldReportRelationshipViewModel::class.java)
                        // The relationship screen takes only the root identifier and display name,
                        // not the whole result.
                        relationshipVM.selectedRootInfo.value = Pair(it.root.rootId, it.name)
                    }
                    R.id.myCrewFragment -> {
                        val myCrewVM = ViewModelProviders.of(parent).get(MyCrewViewModel::class.java)
                        myCrewVM.newMember.value = it
                    }
                }
                // The view model outlives this fragment, and LiveData replays its last value to
                // new observers. Without these resets, reopening the search would show old results
                // and return the old selection at once.
                vm.selection.value = null
                vm.searchResults.value = null
                parent.navController.popBackStack()
            }
        })

        return view
    }


    override fun search(showLoading: Boolean) {
        // Restrict the search to the strategy's division when one is set
        var filter: MbEmployeeQfFilterAdapter? = null
        // A division id of 0 means no restriction. For example, divisionId 12 builds a filter for
        // division 12, while 0 leaves filter null and the view model substitutes an unrestricted
        // default.
        if(strat.divisionId != 0)
            filter = MbEmployeeQfFilterAdapter(strat.divisionId)

        vm.search(searchQuery, showLoading, filter)
    }

}
