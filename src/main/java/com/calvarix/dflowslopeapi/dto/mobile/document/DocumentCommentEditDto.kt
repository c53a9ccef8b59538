/*
 * Holds a single comments string as an immutable data class value.
 */
package com.calvarix.dflowslopeapi.dto.mobile.document

data class DocumentCommentEditDto(
    private val comments: String
)
