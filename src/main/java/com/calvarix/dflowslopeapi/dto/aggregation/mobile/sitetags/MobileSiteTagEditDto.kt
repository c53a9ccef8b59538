/*
 * Has the same fields as MobileSiteTagCreateDto except root, and only subTypeId and comments
 * accept null.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

data class MobileSiteTagEditDto(
        val lat: Double,
        val lng: Double,
        val title: String,
        val label: String,
        val typeId: Int,
        val subTypeId: Int?,
        val comments: String?
)
