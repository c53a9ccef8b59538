/*
 * Holds the project quick-find filter criteria. hasJob stays null until set, and both lists start
 * empty.
 */
package com.calvarix.dflowslope.mobile2.module.project.view.adapter

import com.calvarix.dflowslope.contracts.job.JobContractStatus

data class MbProjectQfFilterAdapter(
    var hasJob:Boolean? = null,
    val divisionId:List<Int> = listOf(),
    var jobContractStatus: ArrayList<JobContractStatus> = ArrayList()
    ): EmptyMbProjectQfFilterAdapter()
