/*
 * Holds an optional listName and compares, hashes and prints instances by that one value.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

/**
 * The null default lets an instance be built with no arguments; two such instances are equal, and
 * both hash to 0.
 */
class MobileFieldReportRelationshipTypeSearchDto(private val listName: String? = null) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportRelationshipTypeSearchDto) {
            return false
        }

        if (listName != other.listName) {
            return false
        }
        return true
    }


    public override fun hashCode(): Int {
        var result = listName?.hashCode() ?: 0
        return result
    }

    public override fun toString(): String = "MobileFieldReportRelationshipTypeSearchDto(listName=$listName)"

}
