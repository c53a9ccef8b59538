package com.calvarix.dflowslope.android.module.locks.model

/**
 * One row of the locks list: the lock's id, passed on when it is deleted, and its key's name.
 */
data class LockListItem(val id: Int, val name: String)
