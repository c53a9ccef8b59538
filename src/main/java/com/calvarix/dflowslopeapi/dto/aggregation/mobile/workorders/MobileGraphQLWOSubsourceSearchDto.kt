/*
 * Search parameters holding a single source id, typed as a BaseGraphQLDto.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLWOSubsourceSearchDto(
    private val sourceId: Int
) : BaseGraphQLDto
