/*
 * Common type for work-order labor rows, grouping each row under a date.
 */
package com.calvarix.dflowslope.android.module.timecard.model

interface WOLaborViewItem {
    val dateRef: String
}
