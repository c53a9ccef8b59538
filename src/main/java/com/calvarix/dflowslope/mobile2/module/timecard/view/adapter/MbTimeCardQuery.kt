/*
 * Time card query parameters, a division id and a work date, both mutable.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

data class MbTimeCardQuery(
    var divisionId : Int = 0,
    var workDate: String = ""
)
