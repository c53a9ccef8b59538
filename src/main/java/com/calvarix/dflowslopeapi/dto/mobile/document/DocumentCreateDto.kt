/*
 * Carries the fields for creating one document; only comments and uploadedFrom may be null, all
 * others are required.
 */
package com.calvarix.dflowslopeapi.dto.mobile.document

data class DocumentCreateDto(
    private val name: String,
    private val root: String,
    private val rootId: Int,
    private val path: String,
    private val comments: String?,
    private val contentType: String,
    private val cloudFileId: String,
    private val uploadedFrom: String?,
    private val replaceExisting: Boolean,
    private val fileSize: Int
)
