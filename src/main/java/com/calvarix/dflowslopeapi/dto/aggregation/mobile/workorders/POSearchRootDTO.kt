/*
 * Pairs an id with a root string and serves as MobileGraphQLWOPOSearchDTO's root field.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders

data class POSearchRootDTO(
    private val id:Int,
    private val root: String

)
