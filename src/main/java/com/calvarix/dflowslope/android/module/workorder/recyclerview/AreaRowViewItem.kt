/*
 * Row model pairing a display name with an integer id, defaulting to empty and zero.
 */
package com.calvarix.dflowslope.android.module.workorder.recyclerview

data class AreaRowViewItem(
        val name: String = "",
        val id: Int = 0,
        private val selected: Boolean = false)
