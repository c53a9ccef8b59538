/*
 * Wraps one optional ApiDfRootObject, null by default, and implements BaseGraphQLDto.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.locks

import com.calvarix.dflowslopeapi.dto.ApiDfRootObject
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class MobileGraphQLLockSearchDto(
        val root: ApiDfRootObject? = null
) : BaseGraphQLDto
