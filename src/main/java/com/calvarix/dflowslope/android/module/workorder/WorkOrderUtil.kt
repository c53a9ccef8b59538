/*
 * Builds Intents that open NavHostActivity on a chosen fragment. Each Intent carries the fragment
 * id, a flag telling the host whether to finish, and a DfDivisionalRootInfo naming the record the
 * screen works on. Every method only fills in and returns the Intent, so the caller must start it.
 * Work-order links build the root from the order's id and division id, the checklist link from the
 * item id with no division, and the create link takes a root already built.
 */
package com.calvarix.dflowslope.android.module.workorder

import android.app.Activity
import android.content.Intent
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.mobile2.bo.explict.MbCheckList
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class WorkOrderUtil {
    companion object {
        /**
         * For example, an order with id 42 gets the root label "WO #42". Both wo.id and
         * wo.division.id must be non-null, or the !! throws before any Intent is returned.
         */
        fun makeTimeCardLink(fragmentId: Int, wo: MbWorkOrder.Info, context: Activity, doFinish: Boolean): Intent {
            val hostIntent = Intent(context, NavHostActivity::class.java)
            hostIntent.putExtra(KEYS.NAV_HOST_FRAGMENT.label, fragmentId)
            hostIntent.putExtra(KEYS.NAV_HOST_DO_FINISH.label, doFinish)

            val rootObject = DfDivisionalRootInfo(
                    DfRootObject.Root.WORKORDER.toString(), wo.id!!,
                    "WO #${wo.id!!}",
                    wo.division.id!!
            )
            hostIntent.putExtra(KEYS.NAV_HOST_ROOT_OBJECT.label, rootObject)

            // The punch clock is opened in labor context
            if (fragmentId == R.id.punchClockFragment) {
                hostIntent.putExtra(KEYS.NAV_HOST_FOR_LABOR_CONTEXT.label, true)
            }
            return hostIntent
        }

        /**
         * Unlike the other builders, this one sets the MESSAGE extra to true and passes the
         * caller's root info through unchanged, so it reads no work order fields.
         */
        fun makeWOCreateLink(fragmentId: Int, rootInfo: DfDivisionalRootInfo, context: Activity, doFinish: Boolean): Intent {
            val hostIntent = Intent(context, NavHostActivity::class.java)
            hostIntent.putExtra(KEYS.NAV_HOST_FRAGMENT.label, fragmentId)
            hostIntent.putExtra(KEYS.NAV_HOST_DO_FINISH.label, doFinish)
            hostIntent.putExtra(KEYS.MESSAGE.label, true)
            hostIntent.putExtra(KEYS.NAV_HOST_ROOT_OBJECT.label, rootInfo)
            return hostIntent
        }

        /**
         * Puts the same extras as makeTimeCardLink but never adds the labor-context flag, whatever
         * fragment id is given.
         */
        fun makeSiteTagLink(fragmentId: Int, wo: MbWorkOrder.Info, context: Activity, doFinish: Boolean): Intent {
            val hostIntent = Intent(context, NavHostActivity::class.java)
            hostIntent.putExtra(KEYS.NAV_HOST_FRAGMENT.label, fragmentId)
            hostIntent.putExtra(KEYS.NAV_HOST_DO_FINISH.label, doFinish)

            val rootObject = DfDivisionalRootInfo(
                DfRootObject.Root.WORKORDER.toString(), wo.id!!,
                "WO #${wo.id!!}",
                wo.division.id!!
            )
            hostIntent.putExtra(KEYS.NAV_HOST_ROOT_OBJECT.label, rootObject)
            return hostIntent
        }

        /**
         * Roots the screen on a checklist item rather than a work order, and the root carries no
         * division id. Item id 7 gives the label "WO Checklist #7", and a null id throws at the
         * !!.
         */
        fun makeChecklistSiteTagLink(fragmentId: Int, wo: MbCheckList.Item, context: Activity, doFinish: Boolean): Intent {
            val hostIntent = Intent(context, NavHostActivity::class.java)
            hostIntent.putExtra(KEYS.NAV_HOST_FRAGMENT.label, fragmentId)
            hostIntent.putExtra(KEYS.NAV_HOST_DO_FINISH.label, doFinish)

            val rootObject = DfDivisionalRootInfo(
                DfRootObject.Root.CHECKLIST_ITEM.toString(), wo.id!!,
                "WO Checklist #${wo.id!!}"
            )
            hostIntent.putExtra(KEYS.NAV_HOST_ROOT_OBJECT.label, rootObject)
            return hostIntent
        }


        /**
         * Builds the same root shape as the other work-order links, but takes the enum's name and
         * converts the ids with toInt().
         */
        fun makeFieldReportLink(fragmentId: Int, wo: MbWorkOrder.Info, context: Activity, doFinish: Boolean): Intent {
            val hostIntent = Intent(context, NavHostActivity::class.java)
            hostIntent.putExtra(KEYS.NAV_HOST_FRAGMENT.label, fragmentId)
            hostIntent.putExtra(KEYS.NAV_HOST_DO_FINISH.label, doFinish)

            val rootObject = DfDivisionalRootInfo(
                DfRootObject.Root.WORKORDER.name, wo.id.toInt(),
                "WO #${wo.id!!}",
                wo.division.id.toInt()
            )
            hostIntent.putExtra(KEYS.NAV_HOST_ROOT_OBJECT.label, rootObject)
            return hostIntent
        }
    }
}
