/*
 * Lets the user search contacts and routes a picked contact by the `strat` settings: back to a
 * legacy caller, into the field report relationship or work order view models, or on to the
 * contact detail screen. The search view model is scoped to the parent activity, so the screens
 * that read a selection share it. A building id in that view model triggers a building-filtered
 * search, and a division id narrows typed searches. The bottom nav offers search and create only
 * when the screen is not picking a contact for another fragment.
 */
package com.calvarix.dflowslope.android.module.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.contact.recyclerview.adapter.ContactSearchAdapter
import com.calvarix.dflowslope.android.module.contact.viewmodel.ContactSearchViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportRelationshipViewModel
import com.calvarix.dflowslope.android.module.workorder.viewmodel.WorkOrderCreateViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactQfAdapter
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

class ContactSearchFragment : BaseSearchFragment<MbContactQfAdapter, MbContactQfFilterAdapter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so vm is already set when the base class's onCreate
        // runs.
        vm = ViewModelProviders.of(parent)
            .get(ContactSearchViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = getString(R.string.title_activity_contact_search)
        parent.fragTag = TAGNAMES.ContactSearchFragment.name
        this.setupBottomNav()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter must exist before super.onCreateView, which builds the view from it.
        this.adapter = ContactSearchAdapter(parent, vm as ContactSearchViewModel)
        val ret = super.onCreateView(inflater, container, savedInstanceState)
        changeFragmentTheme(R.color.contact_module, R.color.contact_module_dark)

        (vm as ContactSearchViewModel).buildingId.observe(viewLifecycleOwner, Observer {
            // Null or non-positive ids are ignored; a valid id runs a refreshed "%" wildcard
            // search limited to that building.
            if (it != null && it > 0) {
                vm.search(
                    "%",
                    true,
                    MbContactQfFilterAdapter(
                        buildingId = it
                    )
                )
            }
        })
        vm.selection.observe(viewLifecycleOwner, Observer {
            it?.apply {
                // Branches are checked in order, so a legacy strategy wins over any
                // referenceFragment.
                if (legacyStrat != null) {
                    returnSearchSelection(it)
                } else if (strat.referenceFragment == R.id.fieldReportRelationshipCreateFragment) {
                    ViewModelProviders.of(parent).get(FieldReportRelationshipViewModel::class.java).let {
                        it.selectedRootInfo.value = Pair(this.root.rootId, this.name)
                    }
                    // Cleared before leaving, so the shared selection is not handled again when
                    // the view is rebuilt and observes it anew.
                    vm.clearSelection()
                    parent.navController.popBackStack()
                } else if (strat.referenceFragment == R.id.workOrderCreateFragment) {
                    // This local vm shadows the fragment's search view model, which is why the
                    // fragment's own is reached through this@ContactSearchFragment below.
                    val vm = ViewModelProviders.of(parent)
                        .get(WorkOrderCreateViewModel::class.java)
                    // Any other (or missing) reference object fills the invoice-to contact
                    when(strat.referenceObj){
                        "reportedBy" -> vm.reportedBy.value = Pair(root.rootId, name)
                        "directQsTo" -> vm.directQsTo.value = Pair(root.rootId, name)
                        "reportTo" -> vm.reportTo.value = Pair(root.rootId, name)
                        "altReportTo" -> vm.altReportTo.value = Pair(root.rootId, name)
                        "salesperson" -> vm.salesperson.value = Pair(root.rootId, name)
                        else -> {
                            vm.invoiceTo.value = DfRootInfo(root.root, root.rootId, name, "")
                            // A new invoice-to contact drops any previously chosen invoice office.
                            vm.invoiceToOffice.value = null
                        }
                    }
                    // Set after the chosen field is filled, telling the work order view model that
                    // a pick was made.
                    vm.selectionMade = true
                    this@ContactSearchFragment.vm.clearSelection()
                    CommonUtil.clearFocusFragment(parent, this@ContactSearchFragment.view)
                    parent.navController.popBackStack()
                } else {
                    // The detail screen gets the contact's root, id and name, with 0 as the last
                    // argument.
                    val b = bundleOf(
                        "fragRootInfo" to DfDivisionalRootInfo(
                            this.root.root,
                            this.root.rootId,
                            this.name,
                            0
                        )
                    )
                    vm.clearSelection()
                    parent.navController.navigate(R.id.contactDetailFragment, b)
                }

            }
        })
        return ret
    }
    override fun setupBottomNav() {
        // referenceFragment 0 means no calling fragment waits for a pick, so the search and create
        // menu applies; otherwise the nav is hidden.
        if (strat.referenceFragment == 0 &&  parent.bottomNav != null) {
            parent.toggleBottomNav(true)
            // Group 0 is cleared first so repeated setup does not stack duplicate items.
            parent.bottomNav!!.menu.removeGroup(0)
            parent.bottomNav!!.menu.add(
                0,
                R.id.contactSearchFragment,
                0,
                getString(R.string.menuitem_search)
            ).setIcon(R.drawable.ic_action_search)
            // The create item is added only when contact creation is allowed.
            if (CalvarixApp.canCreateContacts())
                parent.bottomNav!!.menu.add(0, R.id.contactCreateFragment, 1, getString(R.string.label_create))
                    .setIcon(R.drawable.ic_add_grey)

            parent.bottomNav!!.setOnNavigationItemReselectedListener {
                // Tapping the current item again opens the search field.
                searchView.isIconified = false
            }
            parent.bottomNav!!.setOnNavigationItemSelectedListener {
                CommonUtil.clearFocusFragment(parent, view)
                parent.navController.navigate(it.itemId)
                // Returning false keeps the tapped item from showing as selected, as navigation
                // leaves this screen.
                false
            }
        } else {
            parent.toggleBottomNav(false)
            parent.bottomNav!!.menu.removeGroup(0)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared selection so a later screen does not act on a stale pick.
        this.vm.clearSelection()
    }

    override fun search(refresh: Boolean) {
        // When a division id is set, the typed query is filtered to that division; otherwise no
        // filter is passed.
        if ((vm as ContactSearchViewModel).divisionId.value != null )
            vm.search(
                searchQuery,
                refresh,
                MbContactQfFilterAdapter(null, true, divisionId = (vm as ContactSearchViewModel).divisionId.value!!)
            )
        else vm.search(searchQuery, refresh)
    }
}
