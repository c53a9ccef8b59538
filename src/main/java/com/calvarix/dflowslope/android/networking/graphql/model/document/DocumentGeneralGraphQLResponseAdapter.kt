/*
 * Builds the GraphQL request that fetches one document by id, with its url and parent root, and
 * maps the reply into this data class. QueryDto carries the id and becomes the request params.
 * query pairs it with DocumentUrlParams, which is passed only to the url field, and asks for the
 * documentWithPermissions root under an alias. request turns that one adapter into the request
 * string. fromJsonObject reads the reply object under queryAlias and maps it with Gson.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.document

import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.RootObjectGraphQLProperties
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentGraphQLProperties
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentUrlParams
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

data class DocumentGeneralGraphQLResponseAdapter(
  val id: Int?,
  val filename: String?,
  val fileExt: String?,
  val url: String?,
  val contentType: String?,
  val path: String?,
  val comments: String?,

  val root: Root?,
) {

  /**
   * The document's nested root, filled from the root sub-selection that query requests with its
   * root and id fields.
   */
  data class Root (
      val id: Int?,
      val root: String?
  )

  data class QueryDto(
    val id: Int
  ) : BaseGraphQLDto

  companion object {

    const val queryAlias = "documentGeneralRequest"

    fun query(params: QueryDto,
              urlParams: DocumentUrlParams,
              alias: String = queryAlias): GraphQLRequestAdapter {
      return GraphQLRequestAdapter(
        root = "documentWithPermissions",
        alias = alias,
        params = params.toGraphQLParams(),
        properties = listOf(
          DocumentGraphQLProperties.id,
          DocumentGraphQLProperties.filename,
          DocumentGraphQLProperties.fileExt,
          DocumentGraphQLProperties.url(urlParams),
          DocumentGraphQLProperties.contentType,
          DocumentGraphQLProperties.path,
          DocumentGraphQLProperties.comments,
          DocumentGraphQLProperties.root(listOf(
            RootObjectGraphQLProperties.root,
            RootObjectGraphQLProperties.id
          ))
        )
      )
    }

    fun request(
      params: QueryDto,
      urlParams: DocumentUrlParams
    ): String {
      val graphQLAdapter = query(params, urlParams)
      return GraphQLRequestBuilder.generate(listOf(graphQLAdapter))
    }

    fun fromJsonObject(data: JsonObject): DocumentGeneralGraphQLResponseAdapter {
      // Reads only the queryAlias key, so a reply to a query built with another alias is not found
      // here.
      val rawResponse: JsonObject = data.getAsJsonObject(queryAlias)

      val gson = Gson()
      val type = object : TypeToken<DocumentGeneralGraphQLResponseAdapter>() {}.type
      return gson.fromJson(rawResponse, type)
    }
  }
}
