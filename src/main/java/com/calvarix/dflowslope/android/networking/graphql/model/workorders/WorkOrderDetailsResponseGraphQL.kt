/*
 * Holds a work order's numeric id and formatted name from a GraphQL response.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class WorkOrderDetailsResponseGraphQL(
    val id: Int,
    val formattedName: String
)
