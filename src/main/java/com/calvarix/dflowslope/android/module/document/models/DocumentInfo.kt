/*
 * Holds one server document's metadata, built from either of two GraphQL response adapters, and
 * converts it into a DocumentDownload Room row. Both secondary constructors map the same fields,
 * replace nulls with 0 or "", and set roomDbId to 0. As a result, a missing id cannot be told
 * apart from a real 0.
 */
package com.calvarix.dflowslope.android.module.document.models

import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentGeneralGraphQLResponseAdapter
import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentListGraphQLResponseAdapter
import com.calvarix.dflowslope.android.room.entity.document.BaseDocumentEntity
import com.calvarix.dflowslope.android.room.entity.document.DocumentDownload
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload

data class DocumentInfo(
    val lpDocumentId: Int,
    private val roomDbId: Long,
    val comments: String,
    val fileExt: String,
    val fileName: String,
    val contentType: String,
    val root: String,
    val rootId: Int,
    val serviceCode: String,
    val url: String,
    val path: String,
) {
    /**
     * roomDbId is fixed at 0 here; only the primary constructor can carry a stored row id.
     */
    constructor(adapter: DocumentGeneralGraphQLResponseAdapter, serviceCode: String): this(
        adapter.id ?: 0,
        0,
        adapter.comments ?: "",
        adapter.fileExt ?: "",
        adapter.filename ?: "",
        adapter.contentType ?: "",
        adapter.root?.root ?: "",
        adapter.root?.id ?: 0,
        serviceCode,
        adapter.url ?: "",
        adapter.path ?: ""
    )

    constructor(adapter: DocumentListGraphQLResponseAdapter.DocumentResponseAdapter, serviceCode: String): this(
        adapter.id ?: 0,
        0,
        adapter.comments ?: "",
        adapter.fileExt ?: "",
        adapter.filename ?: "",
        adapter.contentType ?: "",
        adapter.root?.root ?: "",
        adapter.root?.id ?: 0,
        serviceCode,
        adapter.url ?: "",
        adapter.path ?: ""
    )

    /**
     * Enum values are stored as ordinals, so reordering the QueueStatus or Status constants
     * changes the meaning of saved rows. A locally deleted document is marked QUEUED; otherwise it
     * is NOT_QUEUED.
     */
    fun toDocumentDownload(deletedLocally: Boolean) = DocumentDownload(
        roomDbId,
        root,
        rootId,
        if (deletedLocally) BaseDocumentEntity.QueueStatus.QUEUED.ordinal else BaseDocumentEntity.QueueStatus.NOT_QUEUED.ordinal,
        DocumentUpload.Status.NO_STATUS.ordinal,
        serviceCode,
        "",
        lpDocumentId)

    enum class ContentType{
        REPOSITORY,
        FILE,
        FOLDER
    }

    enum class FileType {
        IMAGE,
        FILE;
    }

    /**
     * The match ignores case: "gif" gives IMAGE, while "svg" or an empty extension gives FILE.
     * This list differs from hasImageExtension, which accepts SVG but not BMP or GIF.
     */
    fun fileType(): FileType {
        return when(fileExt.uppercase()) {
            "BMP", "GIF", "JPG", "PNG", "JPEG" -> FileType.IMAGE
            else -> FileType.FILE
        }
    }
}
