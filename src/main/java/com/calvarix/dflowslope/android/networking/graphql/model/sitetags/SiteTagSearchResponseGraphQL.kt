/*
 * Value record for one site tag search result, nesting root, type and subtype records; only
 * subType may be null.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class SiteTagSearchResponseGraphQL(
    val id: Int,
    val root: RootResponseGraphQL,
    val lat: Double,
    val lng: Double,
    val title: String,
    val label: String,
    val comments: String,
    val type: TypeResponseGraphQL,
    val subType: SubTypeResponseGraphQL?)
