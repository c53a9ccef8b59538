package com.calvarix.dflowslope.mobile2.module.workorder.view.adapter

/**
 *
 * Quick Find Filters etc
 */
class MbWoQfFilterAdapter(
    val divisionIds: List<Int> = emptyList(),
)
