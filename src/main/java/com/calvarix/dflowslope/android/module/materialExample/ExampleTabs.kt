/*
 * Three tab identifiers whose names tag the tabs and fill a label.
 */
package com.calvarix.dflowslope.android.module.materialExample

enum class ExampleTabs {
    TAB1,
    TAB2,
    TAB3
}
