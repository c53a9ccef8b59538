/*
 * Top-level time card list model: overall hours text plus one header per employee.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

data class MbTimeCardListViewAdapter(
    var hours : String = "0.0",
    val employees : List<MbTimeCardListViewHeaderAdapter> = emptyList()
)
