package com.calvarix.dflowslope.android.networking.graphql.model.workorders

/**
 * A company as id and name.
 */
data class CompanyResponseGraphQL(val id: Int, val name: String)
