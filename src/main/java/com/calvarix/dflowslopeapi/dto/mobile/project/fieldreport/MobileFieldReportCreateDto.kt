/*
 * Holds an ApiDfRootObject and an optional defaultId and compares, hashes and prints instances by
 * those two values, so two instances are equal exactly when both fields match and equal instances
 * always hash alike.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

import com.calvarix.dflowslopeapi.dto.ApiDfRootObject

class MobileFieldReportCreateDto(private val root: ApiDfRootObject,
                                 private val defaultId: Int?,) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportCreateDto) {
            return false
        }

        if (root != other.root) {
            return false
        } else if (defaultId != other.defaultId) {
            return false
        }
        return true
    }


    public override fun hashCode(): Int {
        var result = root.hashCode()
        // A null defaultId adds 0, the same as a defaultId of 0, so those two hash alike but still
        // compare unequal; with root hash h and defaultId 5 the result is 31*h+5.
        result = 31 * result + (defaultId?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String = "MobileFieldReportCreateDto(root=$root, defaultId=$defaultId)"

}
