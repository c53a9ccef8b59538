/*
 * Row model pairing a display name with the id reported when the row is removed.
 */
package com.calvarix.dflowslope.android.module.workorder.recyclerview

data class LockRowViewItem(
        val name: String = "",
        val id: Int = 0)
