/*
 * Carries a required integer type id, an optional sub type id and a root string, and implements
 * BaseGraphQLDto.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.customfields

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLCustomFieldSearchDTO(
        val typeId: Int,
        val subTypeId: Int?,
        val root: String
) : BaseGraphQLDto
