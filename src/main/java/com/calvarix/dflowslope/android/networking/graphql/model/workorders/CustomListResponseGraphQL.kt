package com.calvarix.dflowslope.android.networking.graphql.model.workorders

/**
 * A custom list choice, as id and name.
 */
data class CustomListResponseGraphQL(val id: Int, val name: String)
