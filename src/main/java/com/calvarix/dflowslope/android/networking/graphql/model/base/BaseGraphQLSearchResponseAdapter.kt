/*
 * Contract for GraphQL search responses that carry stRow, limit, resultSize and DTOs, which
 * toDataModel converts into data models.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.base

interface BaseGraphQLSearchResponseAdapter<RESPONSE, DATA> {

    val resultSize: Int
    val limit: Int
    val stRow: Int
    val dtos: List<RESPONSE>

    fun toDataModel(): List<DATA>

}
