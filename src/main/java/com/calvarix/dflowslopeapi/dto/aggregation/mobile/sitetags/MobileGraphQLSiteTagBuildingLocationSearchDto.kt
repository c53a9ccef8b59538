/*
 * Wraps a required SiteTagSearchRootDTO and implements BaseGraphQLDto, the same shape as
 * MobileGraphQLSiteTagSearchDto.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLSiteTagBuildingLocationSearchDto(
        val root: SiteTagSearchRootDTO
): BaseGraphQLDto
