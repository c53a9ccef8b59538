/*
 * Holds one entry of MbBulkTcCreateFormAdapter's workers list, including a PIN flag.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

class MbBulkTcEmployeeFormAdapter (
    var employeeId:Int = 0,
    var employeeName:String = "",
    var requiresPinValidation:Boolean = false
)
