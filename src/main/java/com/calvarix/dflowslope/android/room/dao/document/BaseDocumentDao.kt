/*
 * Extends BaseDao with list-based insert and delete for document entities.
 */
package com.calvarix.dflowslope.android.room.dao.document

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.calvarix.dflowslope.android.room.dao.BaseDao

interface BaseDocumentDao<ENTITY> : BaseDao<ENTITY> {

    /**
     * Returns one row id per entity; a conflicting row aborts the insert with an exception.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun bulkInsert(entities: List<ENTITY>): List<Long>

    @Delete
    fun bulkDelete(entities: List<ENTITY>)
}
