/*
 * Holds an optional fieldReportId, a required ApiDfRootObject target and an integer typeListId,
 * all private, with equality over the three and a matching hash. The hash starts from the nullable
 * id, so a null fieldReportId seeds the fold with 0.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

import com.calvarix.dflowslopeapi.dto.ApiDfRootObject

class MobileFieldReportRelationshipCreateDto(private val fieldReportId: Int?,
                                             private val target: ApiDfRootObject,
                                             private val typeListId: Int) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportRelationshipCreateDto) {
            return false
        }

        if (fieldReportId != other.fieldReportId) {
            return false
        } else if (target != other.target) {
            return false
        } else if (typeListId != other.typeListId) {
            return false
        }
        return true
    }


    public override fun hashCode(): Int {
        var result = fieldReportId?.hashCode() ?: 0
        result = 31 * result + target.hashCode()
        // typeListId adds its raw value, which equals its hashCode; a null id, target hash 10 and
        // typeListId 2 give 31*(31*0+10)+2 = 312.
        result = 31 * result + typeListId
        return result
    }

    public override fun toString(): String = "MobileFieldReportRelationshipCreateDto(fieldReportId=$fieldReportId" +
            ", target=$target, typeListId=$typeListId)"

}
