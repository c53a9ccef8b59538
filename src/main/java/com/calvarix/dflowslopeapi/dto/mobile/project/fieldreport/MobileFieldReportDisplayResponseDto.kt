/*
 * Holds a display record with a public read-only id and four text fields, plus a private, nullable
 * DfRootObject. equals checks all six fields in declaration order and stops at the first mismatch.
 * hashCode folds the same six fields with the multiplier 31, so equal instances hash alike.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class MobileFieldReportDisplayResponseDto {
    public var id: Int = 0
        private set
    /**
     * Private with no getter, yet equals, hashCode and toString all include it, so two records
     * whose visible fields match can still compare unequal when their roots differ.
     */
    private var root: DfRootObject? = null
    /**
     * All four lateinit strings must be assigned before equals, hashCode or toString runs; any
     * that is unassigned makes those calls throw UninitializedPropertyAccessException.
     */
    public lateinit var name: String
        private set
    public lateinit var defaultName: String
        private set
    public lateinit var dateCreated: String
        private set
    public lateinit var whoCreated: String
        private set

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportDisplayResponseDto) {
            return false
        }

        if (id != other.id) {
            return false
        } else if (root != other.root) {
            return false
        } else if (name != other.name) {
            return false
        } else if (defaultName != other.defaultName) {
            return false
        } else if (dateCreated != other.dateCreated) {
            return false
        } else if (whoCreated != other.whoCreated) {
            return false
        }
        return true
    }


    public override fun hashCode(): Int {
        var result = id.hashCode()
        // Worked fold: id 3 with a null root gives 31*3+0 = 93 before the name hash is folded in.
        // Int arithmetic wraps on overflow and does not fail.
        result = 31 * result + (root?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + defaultName.hashCode()
        result = 31 * result + dateCreated.hashCode()
        result = 31 * result + whoCreated.hashCode()
        return result
    }

    public override fun toString(): String = "MobileFieldReportDisplayResponseDto(id=$id, root=$root, name=$name, defaultName=$defaultName" +
            ", dateCreated=$dateCreated, whoCreated=$whoCreated)"

}
