/*
 * Describes a mutable labor entry form, implemented here by MbLaborCreateFormAdapter, that ties
 * one job and work date to several workers.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view

import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.mobile2.module.base.view.FieldDfRootInfo
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbLaborCostCodeCreateFormAdapter

interface MbLaborForm {
    var job:FieldDfRootInfo
    var workDate:FieldString
    var comments:String
    var workers:ArrayList<FieldPair>
    /**
     * Hours are recorded per cost code entry.
     */
    var costCodes:ArrayList<MbLaborCostCodeCreateFormAdapter>
    var errors:List<String>
}
