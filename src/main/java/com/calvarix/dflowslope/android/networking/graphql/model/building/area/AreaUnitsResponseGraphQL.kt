/*
 * Wraps a GraphQL list of UnitsResponseGraphQL entries, the same shape as
 * HeightUnitsResponseGraphQL.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.building.area

data class AreaUnitsResponseGraphQL(
    val dtos: List<UnitsResponseGraphQL>
)
