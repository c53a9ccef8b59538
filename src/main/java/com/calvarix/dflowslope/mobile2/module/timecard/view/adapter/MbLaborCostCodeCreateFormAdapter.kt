/*
 * Holds the hours for one cost code in MbLaborForm's costCodes list.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

data class MbLaborCostCodeCreateFormAdapter(
    var costCodeId: Int = 0,
    var costCodeName: String = "",
    var timeCardHours: Double = 0.0
)
