/*
 * Holds a division's nullable id and name as read from a GraphQL response.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.division

data class DivisionResponseGraphQL (
  val id: Int?,
  val name: String?
)
