package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

/**
 * Searches the site tag type/subtype defaults saved for one user.
 */
data class MobileGraphQLSiteTagDefaultSearchDto(
        val user: String
) : BaseGraphQLDto
