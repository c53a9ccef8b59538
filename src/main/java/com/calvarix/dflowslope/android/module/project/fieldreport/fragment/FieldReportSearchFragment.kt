/*
 * Shows the field report search screen on top of BaseSearchFragment, using a
 * FieldReportSearchViewModel taken from the parent, so its state is shared with the parent and
 * outlives this fragment. The view model is assigned in onCreate and the adapter in onCreateView,
 * each before the matching super call. A selection posted by the view model is handed to
 * returnSearchSelection, or a toast is shown instead.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter.FieldReportSearchAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportSearchViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.module.project.fieldreport.view.adapter.MbFieldReportQfAdapter
import com.calvarix.dflowslope.mobile2.module.project.fieldreport.view.adapter.MbFieldReportQfFilterAdapter

class FieldReportSearchFragment :
    BaseSearchFragment<MbFieldReportQfAdapter, MbFieldReportQfFilterAdapter>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The parent's provider returns the same instance for every fragment of that parent. It is
        // assigned before super.onCreate runs.
        this.vm = ViewModelProviders.of(parent).get(FieldReportSearchViewModel::class.java)
        // adapter is set in onCreateView because it needs the vm to be set first

        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.title = getString(R.string.title_activity_field_report_search)
        parent.fragTag = TAGNAMES.FieldReportSearchFragment.name
        setupBottomNav()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast assumes onCreate stored a FieldReportSearchViewModel. The adapter is set before
        // super.onCreateView builds the view.
        adapter = FieldReportSearchAdapter(vm as FieldReportSearchViewModel)

        val view = super.onCreateView(inflater, container, savedInstanceState)
        changeFragmentTheme(R.color.accounting_module, R.color.accounting_module_dark)

        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // rebuilt view does not keep an older subscription. Null selections are ignored.
        vm.selection.observe(
            this.viewLifecycleOwner,
            Observer {
                it?.let {

                    // The toast branch runs whenever this let block yields null, which includes
                    // legacyStrat being null.
                    legacyStrat?.let { strat ->
                        returnSearchSelection(it)
                    } ?: parent.showToast("Field Report search has not been implemented to navigate to the details")
                }
            })

        return view
    }
}
