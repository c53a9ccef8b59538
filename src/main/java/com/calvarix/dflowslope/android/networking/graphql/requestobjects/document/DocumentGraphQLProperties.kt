/*
 * Shared GraphQL property constants for document fields, plus two builders. root wraps the given
 * sub-properties under a property named root. url creates a url property with a single argument
 * named params, whose value comes from DocumentUrlParams.toGraphQLParams().
 */
package com.calvarix.dflowslope.android.networking.graphql.requestobjects.document

import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLProperty

class DocumentGraphQLProperties {
    companion object {
        val id = GraphQLProperty(name = "id")
        val filename = GraphQLProperty(name = "filename")
        val fileExt = GraphQLProperty(name = "fileExt")
        val contentType = GraphQLProperty(name = "contentType")
        val path = GraphQLProperty(name = "path")
        val comments = GraphQLProperty(name = "comments")
        fun root(values: List<GraphQLProperty>) = GraphQLProperty("root", values)
        fun url(params: DocumentUrlParams) = GraphQLProperty(name = "url", params = listOf(GraphQLParam("params", params.toGraphQLParams())))
    }
}
