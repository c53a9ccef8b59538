/*
 * Value record pairing a site tag id with its formatted display name.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class SiteTagNameResponseGraphQL(
    val id: Int,
    val formattedName: String
)
