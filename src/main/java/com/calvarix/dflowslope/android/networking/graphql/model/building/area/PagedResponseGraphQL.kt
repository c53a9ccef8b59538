/*
 * Generic page of DTOs with the same stRow, limit and resultSize fields as
 * BaseGraphQLSearchResponseAdapter.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.building.area

data class PagedResponseGraphQL<DTO>(
    val stRow: Int,
    val limit: Int,
    val dtos: List<DTO>,
    val resultSize: Int
)
