/*
 * Carries one project quick-find row. Every field defaults to zero or an empty string, so it can
 * be built with no arguments.
 */
package com.calvarix.dflowslope.mobile2.module.project.view.adapter

data class MbProjectQuickFindAdapter(
    val id:Int = 0,
    val name:String = "",
    val type:String = "",
    val salesStatus:String = "",
    val salesStatusDate:String = "",
    val divisionId:Int = 0
)
