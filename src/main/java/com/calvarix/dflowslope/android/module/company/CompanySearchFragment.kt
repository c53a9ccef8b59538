/*
 * Presents company search inside the parent activity and routes a chosen company to whichever
 * screen asked for it. Row taps reach the activity-scoped CompanySearchViewModel, which is also
 * the adapter's callback, and onCreateView observes its selection. For contact, field report and
 * work order callers, the company is written into that caller's view model and the back stack is
 * popped; otherwise the company detail screen opens. setupBottomNav shows a search item only when
 * the screen is opened on its own.
 */
package com.calvarix.dflowslope.android.module.company

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.company.recyclerview.adapter.CompanySearchAdapter
import com.calvarix.dflowslope.android.module.company.viewmodel.CompanySearchViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactCreateViewModel
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactEditViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportRelationshipViewModel
import com.calvarix.dflowslope.android.module.workorder.viewmodel.WorkOrderCreateViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyQfAdapter
import com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

class CompanySearchFragment :
    BaseSearchFragment<MbCompanyQfAdapter, MbCompanyQfFilterAdapter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is scoped to the parent activity, so the same instance is shared across
        // its fragments; it is assigned before super.onCreate runs.
        vm = ViewModelProviders.of(parent).get(CompanySearchViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = getString(R.string.title_activity_company_search)
        parent.fragTag = TAGNAMES.CompanySearchFragment.name

        setupBottomNav()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model doubles as the row click listener, and the adapter is set before the base
        // view is created.
        adapter = CompanySearchAdapter(vm as CompanySearchViewModel)

        val view = super.onCreateView(inflater, container, savedInstanceState)
        changeFragmentTheme(R.color.company_module, R.color.company_module_dark)

        vm.selection.observe(viewLifecycleOwner, {
            // Null is ignored, and every branch below calls clearSelection before leaving this
            // screen.
            if (it != null) {
                //If there's a "legacy" callback, use that, otherwise get a reference ID
                legacyStrat?.let { _legacyStrat -> returnSearchSelection(it) } ?: run {

                // referenceFragment holds the destination id of the screen that asked for a
                // company; each picker branch hands the result to that screen's activity-scoped
                // view model and pops back to it.
                when (strat.referenceFragment) {
                    R.id.contactCreateFragment, R.id.contactEditFragment -> {
                        //Convert common search view result into a RootInfo
                        val companyRootInfo = DfRootInfo(it.root.root, it.root.rootId, it.name, "")
                        val contactVm = if (strat.referenceFragment == R.id.contactCreateFragment) {
                            ViewModelProviders.of(parent).get(ContactCreateViewModel::class.java)
                        } else {
                            ViewModelProviders.of(parent).get(ContactEditViewModel::class.java)
                        }

                        // Office id and list are cleared so office values tied to a previously
                        // chosen company do not stay next to the new one.
                        contactVm.officeId.value = null
                        contactVm.officesList.value = null
                        contactVm.company.value = companyRootInfo

                        vm.clearSelection()
                        parent.navController.popBackStack()
                    }
                    R.id.fieldReportRelationshipCreateFragment -> {
                        val project = ViewModelProviders.of(parent).get(FieldReportRelationshipViewModel::class.java)

                        // This view model takes only the id and display name as a Pair, not a root
                        // info.
                        project.selectedRootInfo.value = Pair(it.root.rootId, it.name)

                        vm.clearSelection()
                        parent.navController.popBackStack()
                    }
                    R.id.workOrderCreateFragment -> {
                        val workOrderVm = ViewModelProviders.of(parent).get(WorkOrderCreateViewModel::class.java)
                        workOrderVm.invoiceTo.value = DfRootInfo(it.root.root, it.root.rootId, it.name, "")

                        vm.clearSelection()
                        parent.navController.popBackStack()
                    }
                    else -> {
                        // When no picker caller matches, the company's detail screen opens; rootId
                        // goes through toInt for DfDivisionalRootInfo, and the selection is
                        // cleared before navigating.
                        val selectedCompany = DfDivisionalRootInfo(it.root.root, it.root.rootId.toInt(), it.name, 0)
                        vm.clearSelection()
                        parent.navController.navigate(
                            R.id.companyDetailFragment,
                            bundleOf("fragRootInfo" to selectedCompany))
                    }
                }
            }
        }
        })

        return view
    }

    override fun setupBottomNav() {

        // A referenceFragment of 0 means the screen was not opened as a picker, so it gets a
        // bottom nav with one search item; picker screens hide the bar.
        if (strat.referenceFragment == 0 && parent.bottomNav != null) {
            parent.toggleBottomNav(true)
            // Group 0 is cleared first so repeated calls don't stack duplicate search items.
            parent.bottomNav!!.menu.removeGroup(0)
            parent.bottomNav!!.menu.add(0, R.id.companySearchFragment, 0, getString(R.string.menuitem_search)).setIcon(
                R.drawable.ic_action_search)
            parent.bottomNav!!.setOnNavigationItemReselectedListener { searchView.isIconified = false }
        } else {
            parent.toggleBottomNav(false)
            parent.bottomNav?.menu?.removeGroup(0)
        }
    }
}
