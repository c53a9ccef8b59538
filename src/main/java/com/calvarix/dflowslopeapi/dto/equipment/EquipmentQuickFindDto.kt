/*
 * Bundles a quick-find query, a show-more flag and a filter into a value object compared on all
 * three. Because the filter class inherits identity equality, two requests are equal only when
 * they share one filter instance.
 */
package com.calvarix.dflowslopeapi.dto.equipment

class EquipmentQuickFindDto (
        private val query: String,
        private val showMore: Boolean,
        private val filter: EquipmentQuickFindFilterDto
) {
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is EquipmentQuickFindDto) return false

                if (query != other.query) return false
                if (showMore != other.showMore) return false
                if (filter != other.filter) return false

                return true
        }

        override fun hashCode(): Int {
                var result = query.hashCode()
                // true adds 1 and false adds 0, after the running total is multiplied by 31.
                result = 31 * result + (if (showMore) 1 else 0)
                result = 31 * result + filter.hashCode()
                return result
        }

        override fun toString(): String {
                return "EquipmentQuickFindDto(query=$query, showMore=$showMore, filter=$filter)"
        }
}
