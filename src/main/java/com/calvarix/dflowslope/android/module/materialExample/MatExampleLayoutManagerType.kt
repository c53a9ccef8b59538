/*
 * Lists the two layout manager kinds, grid and linear, as constants.
 */
package com.calvarix.dflowslope.android.module.materialExample

enum class MatExampleLayoutManagerType {
    GRID_LAYOUT_MANAGER,
    LINEAR_LAYOUT_MANAGER
}
