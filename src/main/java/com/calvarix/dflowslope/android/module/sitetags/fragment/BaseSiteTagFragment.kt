package com.calvarix.dflowslope.android.module.sitetags.fragment

import android.os.Bundle
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagCreateEditViewModel
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagMapViewModel
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * Base for the site tag screens. Both view models come from parent, so sibling fragments in the
 * same host share one instance of each.
 */
open class BaseSiteTagFragment : BaseNavHostFragment() {


    lateinit var mapVm: SiteTagMapViewModel
    lateinit var vm: SiteTagCreateEditViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to parent rather than this fragment keeps the create and edit state alive across
        // navigation inside the host.
        vm = ViewModelProviders.of(parent)
            .get(SiteTagCreateEditViewModel::class.java)

        mapVm = ViewModelProviders.of(parent)
            .get(SiteTagMapViewModel::class.java)
        // Clear any id left over from an earlier creation, so observers do not act on a stale
        // value when this screen opens.
        mapVm.createdId.value = null
    }


    override fun onDestroy() {
        super.onDestroy()
        // The shared vm outlives this fragment, so its state is reset here.
        vm.clearVm()
    }

    override fun fragmentBackPressed() {
        // Return to the map screen; false keeps the map itself on the back stack.
        parent.navController.popBackStack(R.id.siteTagMapFragment, false)
    }

    /**
     * Picks the module color and sets the matching menu item. A root not listed here returns black
     * and leaves the menu unchanged.
     */
    fun setTheme(root: DfDivisionalRootInfo, rootColorInfo: String): Color {
        var theme = Color(resources.getColor(R.color.black_color))

        when(root.root) {

            DfRootObject.Root.PROJECT.toString() -> {
                parent.setMenuItemId(R.id.navigation_project_search_activity)
                theme = Color(resources.getColor(R.color.project_module))
            }
            DfRootObject.Root.FIELDREPORTITEM.toString() -> {

                // rootColorInfo only matters here: WORKORDER gives work order styling, and any
                // other value falls back to project.
                if (rootColorInfo == DfRootObject.Root.WORKORDER.toString()) {
                    theme = Color(resources.getColor(R.color.workorder_module))
                    parent.setMenuItemId(R.id.navigation_workorder_search_activity)

                } else {
                    theme = Color(resources.getColor(R.color.project_module))
                    parent.setMenuItemId(R.id.navigation_project_search_activity)
                }
            }
            DfRootObject.Root.WORKORDER.toString() -> {
                parent.setMenuItemId(R.id.navigation_workorder_search_activity)
                theme = Color(resources.getColor(R.color.workorder_module))
            }
            DfRootObject.Root.CHECKLIST_ITEM.toString() -> {
                parent.setMenuItemId(R.id.navigation_workorder_search_activity)
                theme = Color(resources.getColor(R.color.workorder_module))
            }
            DfRootObject.Root.BUILDING.toString() -> {
                parent.setMenuItemId(R.id.navigation_building_search_activity)
                theme = Color(resources.getColor(R.color.building_module))
            }
        }
        return theme
    }



}
