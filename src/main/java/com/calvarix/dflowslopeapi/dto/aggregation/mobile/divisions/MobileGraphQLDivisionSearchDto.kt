/*
 * Holds a single required active flag and implements BaseGraphQLDto.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.divisions

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLDivisionSearchDto(
        val active: Boolean
) : BaseGraphQLDto
