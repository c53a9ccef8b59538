/*
 * Common type for time-card rows, linking each row to its employee.
 */
package com.calvarix.dflowslope.android.module.timecard.model

interface TimeCardViewItem {
    val employeeRef: Int
}
