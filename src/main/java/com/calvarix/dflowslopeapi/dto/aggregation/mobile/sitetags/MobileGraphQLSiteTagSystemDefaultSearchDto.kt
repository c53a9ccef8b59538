/*
 * Holds one required system flag with no default and implements BaseGraphQLDto.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLSiteTagSystemDefaultSearchDto(
        val system: Boolean
) : BaseGraphQLDto
