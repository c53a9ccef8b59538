/*
 * Pairs a numeric id with a separate string poId, compared by value.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class CustomerPOsListResponseGraphQL(val id: Int, val poId: String)
