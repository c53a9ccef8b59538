/*
 * Enumerates the two labor kinds, TIME_CARD and MANUAL, as constants.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

enum class LaborType {
    TIME_CARD, MANUAL
}
