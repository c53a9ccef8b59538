/*
 * Reply carrying one id, 0 until set, which is the sole input to equality and, returned unchanged,
 * to the hash code.
 */
package com.calvarix.dflowslopeapi.dto.mobile

class CreateResponseDto {
    var id: Int = 0
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateResponseDto) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "CreateResponseDto(id=$id)"
    }

}
