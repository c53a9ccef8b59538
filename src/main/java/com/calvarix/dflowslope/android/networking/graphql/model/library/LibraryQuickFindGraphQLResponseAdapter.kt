/*
 * Builds the GraphQL request for a paged library quick-find search and turns the reply into data
 * models. query describes one aliased field with its search and paging arguments, and request
 * wraps it into a full request. fromJsonObject pulls the aliased result out of the reply data.
 * toDataModel then maps each returned row.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.library

import com.calvarix.dflowslope.android.module.library.datamodel.LibraryQuickFindDataModel
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.PagedProperties
import com.calvarix.dflowslope.android.networking.graphql.model.base.BaseGraphQLSearchResponseAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

data class LibraryQuickFindGraphQLResponseAdapter(
        override val stRow: Int,
        override val limit: Int,
        override val dtos: List<LibraryQuickFindResponseGraphQL>,
        override val resultSize: Int
) : BaseGraphQLSearchResponseAdapter<LibraryQuickFindGraphQLResponseAdapter.LibraryQuickFindResponseGraphQL, LibraryQuickFindDataModel> {

    companion object {
        /**
         * query and fromJsonObject share this constant, so the result is read back under the same
         * key it was requested with.
         */
        const val queryAlias = "libraryQuickFindAlias"

        /**
         * Selects the paging fields plus title and description for each row. These are the fields
         * LibraryQuickFindResponseGraphQL reads.
         */
        fun query(startRow: Int, pageSize: Int, searchString: String) = GraphQLRequestAdapter(
                root = "libraryQuickFind",
                alias = queryAlias,
                params = GraphQLParamList(
                        listOf(
                                GraphQLParam("searchString", searchString),
                                GraphQLParam("startRow", startRow),
                                GraphQLParam("pageSize", pageSize)
                        )
                ),
                properties = listOf(
                        PagedProperties.stRow,
                        PagedProperties.limit,
                        PagedProperties.dtos(
                                listOf(
                                        LibraryGraphQLProperties.title,
                                        LibraryGraphQLProperties.description
                                )),
                        PagedProperties.resultSize
                )
        )

        /**
         * Takes the same arguments as query and hands a one-item list to the builder.
         */
        fun request(startRow: Int, pageSize: Int, searchString: String) = GraphQLRequestBuilder.generate(listOf(
                query(startRow, pageSize, searchString)
        ))

        fun fromJsonObject(data: JsonObject): LibraryQuickFindGraphQLResponseAdapter {
            // data should be the reply's data object. Because the field was aliased, its result
            // sits under queryAlias and not under "libraryQuickFind".
            val json = data.getAsJsonObject(queryAlias)
            // Gson matches JSON keys to field names, so the reply must use stRow, limit, dtos and
            // resultSize exactly.
            return Gson().fromJson(json, object : TypeToken<LibraryQuickFindGraphQLResponseAdapter>() {}.type)
        }
    }

    /**
     * Keeps the order and count of dtos, so an empty page gives an empty list.
     */
    override fun toDataModel(): List<LibraryQuickFindDataModel> {
        return dtos.map { graphQLResponse ->
            LibraryQuickFindDataModel(
                    title = graphQLResponse.title,
                    description = graphQLResponse.description
            )
        }
    }

    data class LibraryQuickFindResponseGraphQL(
            val title: String,
            val description: String
    )
}
