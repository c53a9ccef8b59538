/*
 * Holds an id, an optional list of item edits, a requiredOverride flag and a name, and gives
 * instances value equality over all four. Only id can be read from outside. Lists compare element
 * by element, so the order of the questions matters, and each item adds its own hashCode.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

class MobileFieldReportEditDto(val id: Int,
                               private val questions: List<MobileFieldReportItemEditDto>?,
                               private val requiredOverride: Boolean,
                               private val name: String) {

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportEditDto) {
            return false
        }

        if (id != other.id) {
            return false
        } else if (questions != other.questions) {
            return false
        } else if (requiredOverride != other.requiredOverride) {
            return false
        } else if (name != other.name) {
            return false
        }
        return true
    }


    public override fun hashCode(): Int {
        var result = id.hashCode()
        // A null list hashes to 0 but an empty list hashes to 1, and equals also treats null and
        // empty as different.
        result = 31 * result + (questions?.hashCode() ?: 0)
        // The flag adds 1 for true and 0 for false; id 7, null questions and true give
        // 31*(31*7+0)+1 = 6728 before the name is folded in.
        result = 31 * result + (if (requiredOverride) 1 else 0)
        result = 31 * result + name.hashCode()
        return result
    }

    public override fun toString(): String = "MobileFieldReportEditDto(id=$id, questions=$questions, requiredOverride=$requiredOverride" +
            ", name=$name)"

}
