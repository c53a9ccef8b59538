package com.calvarix.dflowslope.android.networking.graphql.model.workorders

/**
 * An area of the work order's building, as id and name.
 */
data class AreasListResponseGraphQL(val id: Int, val name: String)
