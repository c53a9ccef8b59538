package com.calvarix.dflowslope.android.room.entity.document

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A document download record.
 */

@Entity(
    tableName = "document_download",
)
data class DocumentDownload(
    /** unique identifier which is epoch timestamp from saving to local database */
    @PrimaryKey(autoGenerate = true)
    val id:Long,

    /** e.g., well, wellbore, fluid analysis sample, interpretation, formation, facility, etc. */
    val root:String,
    /** internal record id of the root object */
    @ColumnInfo(name = "root_id")
    val rootId:Int,

    var queued:Int,
    /** ordinal of a [Status] value */
    var status:Int,
    @ColumnInfo(name = "service_code")
    val serviceCode:String,
    @ColumnInfo(name = "status_message")
    var statusMessage:String,
    @ColumnInfo(name = "lp_document_id")
    val lpDocumentId:Int,

){
    /**
     * status stores the ordinal, so new constants go at the end; reordering them changes how saved
     * rows read.
     */
    enum class Status { NO_STATUS, FAILED_AT_STEP_1, FAILED_AT_STEP_2, FAILED_AT_STEP_3, CANCELLED_BY_USER, UNKNOWN_ERROR }

    val isCancelled:Boolean
        get() = status == Status.CANCELLED_BY_USER.ordinal

    /**
     * Throws if status is outside 0..5, e.g. 6 or -1.
     */
    val statusValue:Status
        get() = Status.values()[status]

}
