package com.calvarix.dflowslope.android.room.entity.document

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A document upload record.
 */
@Entity(
    tableName = "document_upload",
)
/**
 * An id of 0 asks for a generated one on insert.
 */
data class DocumentUpload(
    /** unique identifier which is epoch timestamp from saving to local database */
    @PrimaryKey(autoGenerate = true)
    var id:Long,
    val comments:String,
    @ColumnInfo(name = "content_type")
    val contentType:String,
    @ColumnInfo(name = "file_extension")
    val fileExt:String,
    @ColumnInfo(name = "file_name")
    val fileName:String,
    @ColumnInfo(name = "file_size")
    val fileSize:Int,
    /** e.g., well, wellbore, fluid analysis sample, interpretation, formation, facility, etc. */
    val root:String,
    /** internal record id of the root object */
    @ColumnInfo(name = "root_id")
    val rootId:Int,
    /** the code name of the service to use for the upload, one of GIS, LIS or FILE. */
    @ColumnInfo(name = "service_code")
    val serviceCode:String,
    /** S3 signed URL that was returned from orchestrator, may have expired. */
    @ColumnInfo(name = "signed_upload_url")
    var s3SignedUploadUrl:String,
    /** the ID that S3 assigned to the file upon upload. */
    @ColumnInfo(name = "cloud_file_id")
    var s3CloudFileId:String,
    /** epoch timestamp of the local capture time, may be more relevant than the upload time */
    val timestamp:Long,
    /** the suggested upload path we get back from the orchestrator **/
    @ColumnInfo(name = "upload_path")
    val uploadPath:String,
    /** the local file name **/
    @ColumnInfo(name = "local_file_name")
    val localFileName:String,

    /** set to 1 when an upload has been queued, i.e., getting ready to upload, set back to 0 after upload has been processed. */
    var queued:Int,
    /** the status of the next upload step, or completion of upload. */
    var status:Int,
    /** text describing current step of upload or upload failed and at what step **/
    @ColumnInfo(name = "status_message")
    var statusMessage:String,
){
    /**
     * status stores the ordinal, so new constants go at the end. CANCELLED_BY_USER is 5 here but 4
     * in DocumentDownload.Status, so status values cannot be copied between the two tables.
     */
    enum class Status { NO_STATUS, FAILED_AT_STEP_1, FAILED_AT_STEP_2, FAILED_AT_STEP_3, FAILED_AT_STEP_4, CANCELLED_BY_USER, MANUALLY_ADDED, UNKNOWN_ERROR }

    val isCancelled:Boolean
        get() = status == DocumentUpload.Status.CANCELLED_BY_USER.ordinal

    /**
     * Throws if status is outside 0..7, e.g. 8.
     */
    val statusValue:Status
        get() = Status.values()[status]

}
