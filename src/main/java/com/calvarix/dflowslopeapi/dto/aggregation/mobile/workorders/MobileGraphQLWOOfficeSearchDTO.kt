/*
 * Search parameters holding only a company id, typed as a BaseGraphQLDto.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLWOOfficeSearchDTO(
    private val companyId: Int,
): BaseGraphQLDto
