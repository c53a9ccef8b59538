/*
 * Pairs an integer id with a root string; only root gets a public getter.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

data class SiteTagSearchRootDTO(
    private val id:Int,
    val root: String
)
