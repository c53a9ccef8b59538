/*
 * Search parameters wrapping a POSearchRootDTO. Status defaults to OPEN, and both date bounds
 * default to the shared currentDate string.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLWOPOSearchDTO(
    private val root: POSearchRootDTO,
    private val status: String = "OPEN",
    private val endDateOnAfter: String = currentDate,
    private val startDateOnBefore: String = currentDate
) : BaseGraphQLDto
