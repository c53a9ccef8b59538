/*
 * Defines the three state-changing actions a time card accepts.
 */
package com.calvarix.dflowslope.mobile2.module.timecard

enum class TimeCardAction {
    PAUSE,
    STOP,
    RESUME
}
