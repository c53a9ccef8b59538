/*
 * Lets the user search equipment and returns a pick to the screen that asked for it. The search
 * view model is shared through the host activity, and it also acts as the adapter's click
 * listener. A row tap sets its selection, which the observer here handles. When a legacy strategy
 * is present, the selection goes back through returnSearchSelection. Otherwise only the
 * field-report relationship screen receives it, and any other caller gets a toast message.
 */
package com.calvarix.dflowslope.android.module.equipment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseSearchFragment
import com.calvarix.dflowslope.android.module.equipment.recyclerview.adapter.EquipmentSearchAdapter
import com.calvarix.dflowslope.android.module.equipment.viewmodel.EquipmentSearchViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportRelationshipViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentDisplayDto
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentQuickFindFilterDto

class EquipmentSearchFragment : BaseSearchFragment<EquipmentDisplayDto, EquipmentQuickFindFilterDto>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is assigned before super.onCreate so that vm is set when the base
        // onCreate runs. It is activity-scoped, so its state survives this fragment.
        vm = ViewModelProviders.of(parent).get(EquipmentSearchViewModel::class.java)

        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.title = getString(R.string.title_activity_equipment_search)
        parent.fragTag = TAGNAMES.EquipmentSearchFragment.name

        // This runs after the base onActivityCreated, once the host activity has been set up.
        setupBottomNav()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The adapter is created before super.onCreateView builds the list. The view model
        // receives its row clicks.
        adapter = EquipmentSearchAdapter(callback = (vm as EquipmentSearchViewModel))

        val view: View = super.onCreateView(inflater, container, savedInstanceState)
        changeFragmentTheme(R.color.equipment_module, R.color.equipment_module_dark)

        vm.selection.observe(viewLifecycleOwner, Observer { result ->
            result?.let {

                // A non-null legacyStrat takes priority, so strat.referenceFragment is consulted
                // only when no legacy strategy is set.
                if(legacyStrat!=null) returnSearchSelection(result)
                else {
                    when (strat.referenceFragment) {
                        R.id.fieldReportRelationshipCreateFragment -> {
                            val relationshipVM = ViewModelProviders.of(parent)
                                .get(FieldReportRelationshipViewModel::class.java)
                            relationshipVM.selectedRootInfo.value = Pair(it.root.rootId, it.name)

                            // The selection is cleared before popping back, so reopening the
                            // search does not replay this pick to the new observer.
                            vm.clearSelection()
                            parent.navController.popBackStack()
                        }
                        else -> {
                            // This branch neither clears the selection nor navigates, so the user
                            // stays on the results.
                            parent.showToast("Equipment search has not been implemented to navigate to the details")
                        }
                    }
                }
            }
        })

        return view
    }


}
