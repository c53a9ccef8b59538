/*
 * Base for work-order process fragments, giving each its host activity and a notes/status view
 * model that subclasses must assign.
 */
package com.calvarix.dflowslope.android.module.workorder.process.fragment

import com.calvarix.dflowslope.android.activity.navHost.WorkOrderProcessActivity
import com.calvarix.dflowslope.android.module.base.fragment.BaseNetworkFragment
import com.calvarix.dflowslope.android.module.workorder.process.viewmodel.BaseWorkOrderNotesStatusViewModel

abstract class BaseWorkOrderProcessFragment : BaseNetworkFragment() {

    /**
     * Casts on every read, so it throws if the fragment is detached or hosted elsewhere.
     */
    val parent : WorkOrderProcessActivity
        get() = activity as WorkOrderProcessActivity

    /**
     * Must be assigned before first read or lateinit throws.
     */
    lateinit var vm : BaseWorkOrderNotesStatusViewModel

}
