package com.calvarix.dflowslope.android.room.entity.document

/**
 * A base document entity with properties common to upload and download.
 */
interface BaseDocumentEntity {
    fun queuedValue():QueueStatus

    /**
     * The current status of the entity in the upload process, i.e has it completed S3
     * upload etc.
     */
    val statusValue:Any

    /**
     * True if the upload has been cancelled by the user.
     */
    val isCancelled:Boolean

    /**
     * The ordinals of NOT_QUEUED and QUEUED are 0 and 1, the same values the queued columns hold.
     */
    enum class QueueStatus { NOT_QUEUED, QUEUED }
}
