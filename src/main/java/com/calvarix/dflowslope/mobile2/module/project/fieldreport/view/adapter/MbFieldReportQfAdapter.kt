/*
 * Immutable record of integer id plus project id, names and date, all held as strings.
 */
package com.calvarix.dflowslope.mobile2.module.project.fieldreport.view.adapter

data class MbFieldReportQfAdapter(
    val id: Int = 0,
    val prjId: String = "",
    val name: String = "",
    val prjName: String = "",
    val frDate: String = ""
)
