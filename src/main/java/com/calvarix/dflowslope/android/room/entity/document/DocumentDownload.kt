package com.calvarix.dflowslope.android.room.entity.document

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A document download record.
 */

@Entity(
    tableName = "document_downloads",
)
data class DocumentDownload(
    /** unique identifier which is epoch timestamp from saving to local database */
    @PrimaryKey
    val id:Long,

    /** e.g., well, wellbore, fluid analysis sample, interpretation, formation, facility, etc. */
    val root:String,
    /** internal record id of the root object */
    val rootId:Int,

    var queued:Int,
    /** ordinal of a [Status] value */
    var status:Int,
    val serviceCode:String,
    var statusMessage:String,
    val lpDocumentId:Int,

){
    /**
     * status stores the ordinal, so new constants go at the end; reordering them changes how saved
     * rows read.
     */
    enum class Status { NO_STATUS, FAILED_AT_STEP_1, FAILED_AT_STEP_2, FAILED_AT_STEP_3, CANCELLED_BY_USER, UNKNOWN_ERROR }

    fun isCancelled():Boolean {
        return status == Status.CANCELLED_BY_USER.ordinal
    }

    /**
     * Throws if status is outside 0..5, e.g. 6 or -1.
     */
    val statusValue:Status
        get() = Status.values()[status]

}
