/*
 * Wraps a single integer id with a private setter and compares, hashes and prints instances by
 * that id alone.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

class MobileFieldReportEditResponseDto {
    /**
     * Stays 0 until the class itself assigns it, since code outside the class cannot use the
     * setter.
     */
    public var id: Int = 0
        private set

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportEditResponseDto) {
            return false
        }

        if (id != other.id) {
            return false
        }
        return true
    }


    public override fun hashCode(): Int {
        var result = id.hashCode()
        return result
    }

    public override fun toString(): String = "MobileFieldReportEditResponseDto(id=$id)"

}
