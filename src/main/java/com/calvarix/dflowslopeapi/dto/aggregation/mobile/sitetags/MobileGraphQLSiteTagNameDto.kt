package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

/**
 * Names the root object (by id) whose formatted name is wanted beside its site tags.
 */
data class MobileGraphQLSiteTagNameDto(
        val id: Int
) : BaseGraphQLDto
