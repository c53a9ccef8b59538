package com.calvarix.dflowslope.android.module.workorder.model

/**
 * One division offered on the pre-create screen: its id (also the menu item id) and its name.
 */
data class DivisionItem (
    val id: Int,
    val name: String
)
