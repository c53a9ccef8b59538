/*
 * Wraps a GraphQL list of UnitsResponseGraphQL entries, the same shape as
 * AreaUnitsResponseGraphQL.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.building.area

data class HeightUnitsResponseGraphQL(
    val dtos: List<UnitsResponseGraphQL>
)
