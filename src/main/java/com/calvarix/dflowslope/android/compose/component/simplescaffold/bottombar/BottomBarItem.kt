/*
 * Describes one bottom bar entry; by default it is unselected and its click does nothing.
 */
package com.calvarix.dflowslope.android.compose.component.simplescaffold.bottombar

data class BottomBarItem(
    val iconResourceId: Int,
    val textResourceId: Int,
    val selected: Boolean = false,
    val onClick: () -> Unit = {}
)
