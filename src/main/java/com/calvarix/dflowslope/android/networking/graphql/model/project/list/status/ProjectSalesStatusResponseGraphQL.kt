/*
 * Builds the GraphQL request for sales status list items and defines the matching response shape.
 * query puts the search DTO's params in the filters and selects id and listValue under dtos. The
 * outer class mirrors that selection as a list of DTOs with those two fields.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project.list.status

import com.calvarix.dflowslope.android.networking.graphql.DfListProperties
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.PagedProperties
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.list.DfListItemSearchDto

data class ProjectSalesStatusResponseGraphQL(val dtos: List<ProjectSalesStatusDtoGraphQL>) {

    /**
     * Both fields are nullable and mirror the id and listValue properties that query selects.
     */
    data class ProjectSalesStatusDtoGraphQL(
        val id: Int?,
        val listValue: String?
    )

    companion object {

        const val queryAlias = "projectSalesStatusSearchAlias"

        fun query(searchDto: DfListItemSearchDto): GraphQLRequestAdapter {
            // An stRow of 1 and a limit of Int.MAX_VALUE request every item in a single call
            // instead of a page.
            val filters = GraphQLParamList(listOf(
                GraphQLParam("params", searchDto.toGraphQLParams()),
                GraphQLParam("stRow", 1),
                GraphQLParam("limit", Int.MAX_VALUE),
            ))
            val properties = listOf(PagedProperties.dtos(listOf(
                DfListProperties.id,
                DfListProperties.listValue,
            )))
            // The operation is projectStatusTypeSearch, even though the class and alias say sales
            // status.
            return GraphQLRequestAdapter(
                "projectStatusTypeSearch",
                queryAlias,
                filters,
                properties
            )
        }
    }
}
