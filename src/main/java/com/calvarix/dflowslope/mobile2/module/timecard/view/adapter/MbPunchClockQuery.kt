/*
 * Holds mutable punch-clock query criteria: a nullable job that defaults to null and a division id
 * that defaults to 0.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

data class MbPunchClockQuery (
    var job                     : DfRootObject? = null,
    var divisionId              : Int = 0
)
