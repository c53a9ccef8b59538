/*
 * Value record holding the id and text value of one subtype in search results.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class SiteTagSubtypeSearchResponseGraphQL(
    val id: Int,
    val value: String)
