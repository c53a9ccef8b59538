/*
 * Supplies the id and value field names for site tag types. It also builds a subTypes selection
 * that carries a filter argument.
 */
package com.calvarix.dflowslope.android.networking.graphql

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.list.DfListItemSearchDto

class SiteTagTypeProperties {
    companion object {
        val id = GraphQLProperty(name = "id")
        val value = GraphQLProperty(name = "value")
        /**
         * The dto is converted through toGraphQLParams and attached as the single argument named
         * filter, next to the given child fields.
         */
        fun subTypes(values: List<GraphQLProperty>, dto: DfListItemSearchDto): GraphQLProperty {
            return GraphQLProperty("subTypes", values, listOf(GraphQLParam("filter", dto.toGraphQLParams())))
        }
    }
}
