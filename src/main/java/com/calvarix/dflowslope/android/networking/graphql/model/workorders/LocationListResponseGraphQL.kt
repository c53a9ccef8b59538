package com.calvarix.dflowslope.android.networking.graphql.model.workorders

/**
 * A location choice, as id and name.
 */
data class LocationListResponseGraphQL(val id: Int, val name: String)
