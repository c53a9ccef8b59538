/*
 * Builds the GraphQL request for production status list items and defines the shape its response
 * is read into. query turns a DfListItemSearchDto into the params argument and selects only id and
 * listValue under dtos. The outer class mirrors that selection as a list of DTOs with those two
 * fields.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project.list.productionstatus

import com.calvarix.dflowslope.android.networking.graphql.DfListProperties
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.PagedProperties
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.list.DfListItemSearchDto

data class ProjectProductionStatusResponseGraphQL(val dtos: List<ProjectProductionStatusDtoGraphQL>) {

    /**
     * Both fields are nullable and match the two properties that query selects, one DTO per
     * returned item.
     */
    data class ProjectProductionStatusDtoGraphQL(
        val id: Int?,
        val listValue: String?
    )

    companion object {
        /**
         * Passed to GraphQLRequestAdapter together with the productionStatusTypeSearch operation
         * name.
         */
        const val queryAlias = "projectProductionStatusSearchAlias"

        fun query(searchDto: DfListItemSearchDto): GraphQLRequestAdapter {
            // An stRow of 1 and a limit of Int.MAX_VALUE ask for items from the first row with no
            // practical cap, so the request is not paged.
            val filters = GraphQLParamList(listOf(
                GraphQLParam("params", searchDto.toGraphQLParams()),
                GraphQLParam("stRow", 1),
                GraphQLParam("limit", Int.MAX_VALUE),
            ))
            val properties = listOf(PagedProperties.dtos(listOf(
                DfListProperties.id,
                DfListProperties.listValue,
            )))
            return GraphQLRequestAdapter(
                "productionStatusTypeSearch",
                queryAlias,
                filters,
                properties
            )
        }
    }
}
