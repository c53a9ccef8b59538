/*
 * Mutable holder for one optional division id, which starts as null.
 */
package com.calvarix.dflowslope.mobile2.module.employee.adapter

data class MbEmployeeQfFilterAdapter(
    var divisionId: Int? = null
)
