/*
 * Value record of a site tag building id with float latitude and longitude.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class SiteTagBuildingsResponseGraphQL(
    val id: Int,
    val lat: Float,
    val lng: Float)
