package com.calvarix.dflowslope.android.module.base.viewitem

/**
 * One row of SingleTextViewRowAdapter: just its title. An empty title hides the row's text.
 */
data class SingleTextViewItem(
    val title: String
)
