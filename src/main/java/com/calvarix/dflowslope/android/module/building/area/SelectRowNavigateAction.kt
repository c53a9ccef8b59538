/*
 * Opens the custom field selection screen for one row. It hands the row's item and index to the
 * fragment's custom field view model, then navigates the parent's nav controller to that screen.
 */
package com.calvarix.dflowslope.android.module.building.area

import android.content.Context
import android.content.Intent
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem

class SelectRowNavigateAction (
    private val context : Context,
    private val fragment : BaseAreaFormFragment,
    private val customFieldItem : CustomFieldItem,
    private val index : Int
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(context, NavHostActivity::class.java)
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.label, R.id.customFieldSelectFragment)
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.label, true)
        // The item and index are stored before the navigate call, so they are already set in the
        // view model when navigation starts.
        fragment.customFieldVm.setCustomFieldItem(customFieldItem, index)
        fragment.parent.navController.navigate(R.id.customFieldSelectFragment)
    }
}
