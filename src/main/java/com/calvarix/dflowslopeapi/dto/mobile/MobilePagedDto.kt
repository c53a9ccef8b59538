/*
 * Represents one page of results: start row, page size, the page's items and a total result count,
 * publicly readable but settable only within the class. Equality, hashing and toString all read
 * items, which must be assigned before any of them runs.
 */
package com.calvarix.dflowslopeapi.dto.mobile

class MobilePagedDto<T> {

    var startRow: Int = 0
        private set

    var pageSize: Int = 0
        private set

    lateinit var items: List<T>
        private set

    var resultSize: Int = 0
        private set





    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because of the star projection, pages of different element types compare by contents
        // alone.
        if (other !is MobilePagedDto<*>) return false

        if (startRow != other.startRow) return false
        if (pageSize != other.pageSize) return false
        if (items != other.items) return false
        if (resultSize != other.resultSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startRow
        result = 31 * result + pageSize
        result = 31 * result + items.hashCode()
        result = 31 * result + resultSize
        return result
    }

    override fun toString(): String {
        return "MobilePagedDto(startRow=$startRow, pageSize=$pageSize, items=$items, resultSize=$resultSize)"
    }
}
