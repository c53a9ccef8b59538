package com.calvarix.dflowslopeapi.dto.mobile

class EditResponseDto {

    private var id: Int = 0

    fun getId(): Int {
        return id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditResponseDto) return false

        return id == other.id
    }

    /**
     * Returning id keeps hashCode consistent with equals, which compares id alone.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "EditResponseDto(id=$id)"
    }
}
