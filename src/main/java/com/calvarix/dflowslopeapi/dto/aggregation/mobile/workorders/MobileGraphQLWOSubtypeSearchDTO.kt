/*
 * Search parameters holding a single type id, typed as a BaseGraphQLDto.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLWOSubtypeSearchDTO(
    private val typeId: Int
) : BaseGraphQLDto
