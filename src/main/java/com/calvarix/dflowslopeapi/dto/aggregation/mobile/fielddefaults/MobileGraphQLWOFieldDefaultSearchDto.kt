/*
 * Bundles four optional criteria, each defaulting to null, so callers can set any subset by named
 * arguments and leave the rest unset.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.fielddefaults

import com.calvarix.dflowslopeapi.dto.ApiDfRootObject
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLWOFieldDefaultSearchDto(
        val name: String? = null,
        val names: List<String>? = null,
        val invoiceToRoot: ApiDfRootObject? = null,
        val buildingId: Int? = null
) : BaseGraphQLDto
