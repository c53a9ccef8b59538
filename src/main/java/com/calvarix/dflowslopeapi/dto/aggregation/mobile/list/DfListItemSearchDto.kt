/*
 * Carries three nullable criteria, each defaulting to null, so an instance built with no arguments
 * has every field unset.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.list

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class DfListItemSearchDto(
        val listValue: String? = null,
        val active: Boolean? = null,
        val listDependencyId: Int? = null
) : BaseGraphQLDto
