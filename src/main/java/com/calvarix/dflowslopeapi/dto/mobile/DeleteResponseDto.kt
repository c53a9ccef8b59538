/*
 * Delete reply wrapping one id that defaults to 0; equality compares only the id, and hashCode
 * returns the id itself.
 */
package com.calvarix.dflowslopeapi.dto.mobile

class DeleteResponseDto {
    var id: Int = 0
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteResponseDto) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "DeleteResponseDto(id=$id)"
    }

}
