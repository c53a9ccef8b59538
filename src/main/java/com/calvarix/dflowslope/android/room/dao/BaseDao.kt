/*
 * Provides single-entity Room insert, update and delete operations that the DAOs extending it
 * inherit.
 */
package com.calvarix.dflowslope.android.room.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<ENTITY> {

    /**
     * A constraint conflict throws rather than replacing the row; the returned Long is the new row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(it: ENTITY): Long

    @Update
    fun update(it: ENTITY): Int?

    @Delete
    fun delete(it: ENTITY)
}
