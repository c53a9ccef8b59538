/*
 * Choices for CorrespondenceCreateStrategyData.strategy, whose default is CREATE.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence

enum class StrategyContext{
    CREATE,
    CREATE_FROM_CONTACT_MODULE,
    CREATE_FROM_NON_CONTACT_MODULE,
    CLONE,
    FILL_FOLLOWUP_ONLY
}
