/*
 * Edit reply with a single id, default 0, settable only inside the class; equality and hash both
 * rest on it alone.
 */
package com.calvarix.dflowslopeapi.dto.mobile

class EditResponseDto {

    var id: Int = 0
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditResponseDto) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "EditResponseDto(id=$id)"
    }
}
