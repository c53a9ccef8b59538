/*
 * Builds a paged document-search GraphQL request and turns its JSON reply back into Kotlin
 * objects. request passes the adapter from query to GraphQLRequestBuilder to get a request string.
 * query names the root field, gives it an alias and selects the document fields plus the result
 * count. fromJsonObject then reads the reply's object under that same alias, so the alias sent and
 * the one read back must match.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.document

import com.calvarix.dflowslope.android.module.document.models.DocumentImageSize
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.PagedProperties
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.RootObjectGraphQLProperties
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentGraphQLProperties
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentUrlParams
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

data class DocumentListGraphQLResponseAdapter(
    val resultSize: Int,
    val dtos: List<DocumentResponseAdapter>
) {
    companion object {
        /**
         * Reads only the member under queryAlias, so a reply to a query built with a different
         * alias will not be found here.
         */
        fun fromJsonObject(data: JsonObject): DocumentListGraphQLResponseAdapter {
            val rawResponse = data.getAsJsonObject(queryAlias)
            // Gson matches JSON keys to property names, so resultSize, dtos and the
            // DocumentResponseAdapter fields must keep the names of the selected GraphQL fields.
            return Gson().fromJson(
                rawResponse,
                object : TypeToken<DocumentListGraphQLResponseAdapter>() {}.type
            )
        }

        /**
         * Produces a request string holding this single query under the default alias, which
         * fromJsonObject can later read back.
         */
        fun request(filter: DocumentSearchParams): String {
            val adapter = DocumentListGraphQLResponseAdapter.query(filter)
            val raw = GraphQLRequestBuilder.generate(listOf(adapter))
            return raw
        }

        // Paged document search: the document fields (with small-size URLs) plus the total result count
        fun query(
            filter: DocumentSearchParams,
            alias: String = queryAlias
        ): GraphQLRequestAdapter {
            // The properties list decides which keys the reply carries, so a field added here also
            // needs a matching property in DocumentResponseAdapter.
            return GraphQLRequestAdapter(
                root = "documentSearchWithPermissions",
                alias = alias,
                params = filter.toGraphQLParams(),
                properties = listOf(
                    PagedProperties.dtos(
                        values =
                            listOf(
                                DocumentGraphQLProperties.id,
                                DocumentGraphQLProperties.filename,
                                DocumentGraphQLProperties.fileExt,
                                DocumentGraphQLProperties.url(
                                    DocumentUrlParams(
                                        size = DocumentImageSize.SMALL.name,
                                        audit = false
                                    )
                                ),
                                DocumentGraphQLProperties.contentType,
                                DocumentGraphQLProperties.path,
                                DocumentGraphQLProperties.comments,
                                DocumentGraphQLProperties.root(
                                    listOf(
                                        RootObjectGraphQLProperties.id,
                                        RootObjectGraphQLProperties.root
                                    )
                                )
                            )
                    ),
                    PagedProperties.resultSize
                )
            )
        }

        /**
         * Shared by query's default alias and by fromJsonObject, which keeps the request and the
         * parsing in step.
         */
        const val queryAlias = "documentDownloadFragmentSearchRequest"
    }

    /**
     * One entry of dtos. Every field is nullable, so a key missing from the reply leaves that
     * field null.
     */
    data class DocumentResponseAdapter(
        val id: Int?,
        val filename: String?,
        val fileExt: String?,
        val url: String?,
        val contentType: String?,
        val path: String?,
        val comments: String?,
        val root: Root?,
    ) {
        data class Root(
            val id: Int?,
            val root: String?,
        )
    }

    /**
     * Given to query, which turns it into the request parameters through toGraphQLParams.
     */
    data class DocumentSearchParams(
        val params: DocumentFilterDto,
        val stRow: Int,
        val limit: Int
    ) : BaseGraphQLDto

    /**
     * Every field defaults to null, so a caller sets only the criteria it needs, for example
     * DocumentFilterDto(rootId = 5).
     */
    data class DocumentFilterDto(
        val ids: List<Int>? = null,
        val root: String? = null,
        val rootId: Int? = null,
        val size: String? = null,
        val isFile: Boolean? = null,
        val path: String? = null,
        val isTemp: Boolean? = null,
    )
}
