/*
 * Holds a labor entry form implementing MbLaborForm, adding per-item validation reports for
 * workers and cost codes beside the plain error list.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.commons.util.app.ValidationReportItem
import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.mobile2.module.base.view.FieldDfRootInfo
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.MbLaborForm

class MbLaborCreateFormAdapter(
    override var job: FieldDfRootInfo = FieldDfRootInfo(),
    override var workDate: FieldString = FieldString(""),
    override var comments: String = "",
    override var workers:ArrayList<FieldPair> = ArrayList(),
    override var errors:List<String> = ArrayList(),
    var workerErrors:List<ValidationReportItem> = ArrayList(),
    override var costCodes:ArrayList<MbLaborCostCodeCreateFormAdapter> = ArrayList(),
    var costCodeErrors:List<ValidationReportItem> = ArrayList(),
) :MbLaborForm
