/*
 * Wraps a required SiteTagSearchRootDTO, matching MobileGraphQLSiteTagBuildingLocationSearchDto
 * field for field.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLSiteTagSearchDto(
        val root: SiteTagSearchRootDTO
) : BaseGraphQLDto
