/*
 * Room queries that treat document_download rows as a per-service-code queue. Rows are ordered by
 * id, so the lowest queued id is served first.
 */
package com.calvarix.dflowslope.android.room.dao.document

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.calvarix.dflowslope.android.room.entity.document.DocumentDownload

@Dao
interface DocumentDownloadDao : BaseDocumentDao<DocumentDownload> {


    /**
     * Oldest queued row for the service code; null when nothing is queued. The LiveData variant
     * below runs the same query and re-emits when the table changes.
     */
    @Query("select * from document_download where service_code = :serviceCode and queued = true order by id asc limit 1")
    fun getNextInQueue(serviceCode: String): DocumentDownload?
    @Query("select * from document_download where service_code = :serviceCode and queued = true order by id asc limit 1")
    fun getNextInQueueLive(serviceCode: String): LiveData<DocumentDownload>
    /**
     * Every row for the service code, queued or not, in id order.
     */
    @Query("select * from document_download where service_code = :serviceCode order by id asc")
    fun getAllRecordsLive(serviceCode: String): LiveData<List<DocumentDownload>>
    /**
     * Null when no row has this id.
     */
    @Query("select * from document_download where id = :id")
    fun selectById(id: Long): DocumentDownload?
}
