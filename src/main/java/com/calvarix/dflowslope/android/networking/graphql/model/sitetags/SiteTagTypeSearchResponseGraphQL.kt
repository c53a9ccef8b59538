/*
 * Value record for a type entry, with its id, value and nested subtype list.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class SiteTagTypeSearchResponseGraphQL(
    val id: Int,
    val value: String,
    val subTypes: List<SiteTagSubtypeSearchResponseGraphQL>
)
