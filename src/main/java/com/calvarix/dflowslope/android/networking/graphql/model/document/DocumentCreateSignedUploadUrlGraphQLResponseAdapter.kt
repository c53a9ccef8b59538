/*
 * Builds the GraphQL request for a signed upload URL and turns the reply back into this data
 * class. query wraps the params in a GraphQLRequestAdapter that asks for three fields under the
 * documentSignedUploadUrl root. request hands that single adapter to GraphQLRequestBuilder to get
 * the request string. fromJsonObject later reads the object stored under queryAlias and maps it
 * with Gson.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.document

import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentCreateSignedUploadUrlGraphQLParams
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentSignedUploadUrlProperties
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

data class DocumentCreateSignedUploadUrlGraphQLResponseAdapter (
  val resourceIdentifier: String,
  val cloudFileId: String,
  val signedUrl: String,
) {

  companion object {
    /**
     * fromJsonObject always looks up this key, so it has to match the alias given to query.
     */
    const val queryAlias = "documentSignedUploadUrl"
    fun query(params: DocumentCreateSignedUploadUrlGraphQLParams, alias: String = queryAlias): GraphQLRequestAdapter {
      return GraphQLRequestAdapter(
        root = "documentSignedUploadUrl",
        alias = alias,
        params = params.toGraphQLParams(),
        properties = listOf(
          DocumentSignedUploadUrlProperties.resourceIdentifier,
          DocumentSignedUploadUrlProperties.cloudFileId,
          DocumentSignedUploadUrlProperties.signedUrl,
        )
      )
    }

    fun request(params: DocumentCreateSignedUploadUrlGraphQLParams): String {
      val graphQLAdapter = query(params)
      return GraphQLRequestBuilder.generate(listOf(graphQLAdapter))
    }

    fun fromJsonObject(data: JsonObject): DocumentCreateSignedUploadUrlGraphQLResponseAdapter {
      // Reads only the queryAlias key, so a reply to a query built with another alias is not found
      // here.
      val rawResponse: JsonObject = data.getAsJsonObject(queryAlias)

      val gson = Gson()
      val type = object : TypeToken<DocumentCreateSignedUploadUrlGraphQLResponseAdapter>() {}.type
      return gson.fromJson(rawResponse, type)
    }

  }
}
