/*
 * Holds a list of ids in a private var, reassignable only within the class.
 */
package com.calvarix.dflowslopeapi.dto.mobile.document

data class DocumentDeleteResponseDto(
    private var ids: List<Int>
)
