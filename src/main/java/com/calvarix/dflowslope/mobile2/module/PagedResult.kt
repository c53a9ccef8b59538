package com.calvarix.dflowslope.mobile2.module

/**
 * Generic collection result (for paged data) class.
 */
data class PagedResult<T> (
    /** result set start row (resultSize count for the set may exceed this pageSize) */
    val startRow: Int = 0,
    /** preferred paging size / pagination item count limit for the set */
    val pageSize: Int = 0,
    /** total result set size (might differ from this pageSize) */
    val resultSize: Int = 0,
    /** row list (page) */
    val items: List<T> = emptyList()
)
