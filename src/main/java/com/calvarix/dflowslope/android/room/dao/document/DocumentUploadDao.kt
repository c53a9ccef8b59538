/*
 * Room queries over document_upload: a per-service-code queue ordered by id, full listings, and
 * lookups by local file name or id.
 */
package com.calvarix.dflowslope.android.room.dao.document

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload

@Dao
interface DocumentUploadDao : BaseDocumentDao<DocumentUpload> {

    /**
     * Picks the lowest-id queued row for the service code, or null; the LiveData form observes the
     * same query.
     */
    @Query("select * from document_upload where service_code = :serviceCode and queued = true order by id asc limit 1")
    fun getNextInQueue(serviceCode: String): DocumentUpload?
    @Query("select * from document_upload where service_code = :serviceCode and queued = true order by id asc limit 1")
    fun getNextInQueueLive(serviceCode: String): LiveData<DocumentUpload>
    /**
     * Includes rows whose queued flag is false, oldest id first.
     */
    @Query("select * from document_upload where service_code = :serviceCode order by id asc")
    fun getAllRecords(serviceCode: String): List<DocumentUpload>
    /**
     * Same query as getAllRecords, re-emitted by Room whenever the table changes.
     */
    @Query("select * from document_upload where service_code = :serviceCode order by id asc")
    fun getAllRecordsLive(serviceCode: String): LiveData<List<DocumentUpload>>
    /**
     * Room expands the list into the IN clause; rows whose local_file_name is in the list are
     * returned.
     */
    @Query("select * from document_upload where local_file_name in (:localFileNames)")
    fun findByLocalFileNames(localFileNames: List<String>): List<DocumentUpload>
    /**
     * Null when no upload row has this id.
     */
    @Query("select * from document_upload where id = :id")
    fun selectById(id: Long): DocumentUpload?
}
