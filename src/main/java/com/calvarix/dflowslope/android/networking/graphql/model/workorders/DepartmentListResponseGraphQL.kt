package com.calvarix.dflowslope.android.networking.graphql.model.workorders

/**
 * A department choice, as id and name.
 */
data class DepartmentListResponseGraphQL(val id: Int, val name: String)
