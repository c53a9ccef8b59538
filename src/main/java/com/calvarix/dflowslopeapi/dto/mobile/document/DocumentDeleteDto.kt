/*
 * Wraps a list of integer ids in one private, read-only property.
 */
package com.calvarix.dflowslopeapi.dto.mobile.document

data class DocumentDeleteDto(
    private val ids: List<Int>
)
