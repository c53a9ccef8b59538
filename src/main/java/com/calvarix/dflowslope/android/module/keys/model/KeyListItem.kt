package com.calvarix.dflowslope.android.module.keys.model

/**
 * One row of the keys list: the key's id, passed on when it is chosen, and its name.
 */
data class KeyListItem(val id: Int, val name: String)
