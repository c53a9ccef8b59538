/*
 * Carries the values for a new site tag: an ApiDfRootObject, coordinates, title, label and type
 * ids. No field has a default, only subTypeId and comments accept null, and it does not implement
 * BaseGraphQLDto.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

import com.calvarix.dflowslopeapi.dto.ApiDfRootObject

data class MobileSiteTagCreateDto(
        val root: ApiDfRootObject,
        val lat: Double,
        val lng: Double,
        val title: String,
        val label: String,
        val typeId: Int,
        val subTypeId: Int?,
        val comments: String?
)
