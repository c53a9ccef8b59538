/*
 * Holds one list entry from a GraphQL response; both id and value are nullable.
 */
package com.calvarix.dflowslope.android.networking.graphql.model

data class DfListItemResponseGraphQL(
    val id: Int?,
    val listValue: String?
)
