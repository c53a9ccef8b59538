/*
 * Nests the set of states a time card timer can be in.
 */
package com.calvarix.dflowslope.contracts.labor.timecard.model

class TimeCardData {
    enum class TimerStatus {
        AVAILABLE, RUNNING, WAS_PAUSED, IS_PAUSED
    }
}
