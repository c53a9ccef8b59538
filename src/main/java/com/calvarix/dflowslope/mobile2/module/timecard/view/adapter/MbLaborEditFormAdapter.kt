/*
 * Mutable form model for editing a labor entry that meets MbLaborForm and adds an integer id.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.commons.util.app.form.FieldString
import com.calvarix.dflowslope.mobile2.module.base.view.FieldDfRootInfo
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.MbLaborForm

/**
 * Every property has a default, so a no-argument instance is a blank form with id 0. Each property
 * is a var inside the generated equals and hashCode, so changing one changes both results.
 */
data class MbLaborEditFormAdapter (
    var id                               : FieldInteger = FieldInteger(0),
    override var job                     : FieldDfRootInfo = FieldDfRootInfo(),
    override var workDate                : FieldString = FieldString(""),
    override var comments                : String = "",
    override var workers                 : ArrayList<FieldPair> = arrayListOf(),
    override var costCodes               : ArrayList<MbLaborCostCodeCreateFormAdapter> = arrayListOf(),
    override var errors                  : List<String> = arrayListOf()
) : MbLaborForm
