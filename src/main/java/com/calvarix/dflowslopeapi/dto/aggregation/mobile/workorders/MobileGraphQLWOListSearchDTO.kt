/*
 * Search parameters for a division id, with the active flag defaulting to true when the caller
 * omits it.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLWOListSearchDTO(
    private val divisionId: Int,
    private val active: Boolean = true
): BaseGraphQLDto
