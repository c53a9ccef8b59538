/*
 * Only rootId must be supplied, since root defaults to "sitetag" and isFile defaults to true.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLSiteTagDocSearchDto(
        val root: String = "sitetag",
        val rootId: Int,
        val isFile: Boolean = true
): BaseGraphQLDto
