/*
 * Wraps a list of MobileFieldReportDisplayResponseDto items and compares, hashes and prints
 * instances by that list, element by element.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

class MobileFieldReportListResponseDto {
    /**
     * Must be assigned before equals, hashCode or toString is called, because each of them reads
     * it and an unassigned lateinit throws.
     */
    public lateinit var reports: List<MobileFieldReportDisplayResponseDto>
        private set

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportListResponseDto) {
            return false
        }

        if (reports != other.reports) {
            return false
        }
        return true
    }


    public override fun hashCode(): Int {
        var result = reports.hashCode()
        return result
    }

    public override fun toString(): String = "MobileFieldReportListResponseDto(reports=$reports)"

}
