/*
 * Plain mutable holder of creation settings with defaults.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence

class CorrespondenceCreateStrategyData {
        var strategy:StrategyContext = StrategyContext.CREATE
        var module: String? = null
        var rootIds: List<Int> = emptyList()
        /**
         * Nullable, but starts at 0 rather than null.
         */
        var cloneId: Int? = 0
}
