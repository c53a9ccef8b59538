/*
 * Wraps a list of MobileFieldReportDefaultDisplayDto items and compares, hashes and prints
 * instances by that list alone.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

class MobileFieldReportDefaultSearchResponseDto {
    /**
     * Reading defaults before it is assigned throws UninitializedPropertyAccessException, and so
     * do equals, hashCode and toString, because each of them reads this field.
     */
    public lateinit var defaults: List<MobileFieldReportDefaultDisplayDto>
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportDefaultSearchResponseDto) {
            return false
        }

        if (defaults != other.defaults) {
            return false
        }
        return true
    }


    override fun hashCode(): Int {
        var result = defaults.hashCode()
        return result
    }

    override fun toString(): String {
        return "MobileFieldReportDefaultSearchResponseDto(defaults=$defaults)"
    }

}
