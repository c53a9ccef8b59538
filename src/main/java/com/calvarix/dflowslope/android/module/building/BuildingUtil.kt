/*
 * Builds an Intent that opens NavHostActivity at the given fragment id. The fragment id, the
 * finish flag and an area root object are passed as extras under the CalvarixApp.Intent keys that
 * NavHostActivity reads.
 */
package com.calvarix.dflowslope.android.module.building

import android.app.Activity
import android.content.Intent
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class BuildingUtil {

    companion object {
        fun makeAreaLink(fragmentId: Int, divisionalId: Int, context: Activity, doFinishResult: Boolean): Intent? {
            val intent: Intent? = Intent(context, NavHostActivity::class.java)
            intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.label, fragmentId)
            intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.label, doFinishResult)
            // The divisional id becomes the root id under the AREA root name, with an empty name
            // and 0 as the last field.
            val rootId = DfDivisionalRootInfo(DfRootObject.Root.AREA.name, divisionalId, "", 0)
            intent?.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT.label, rootId)
            return intent
        }
    }
}
