/*
 * Immutable id and value entry; copy() yields a changed instance instead.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class TypesListResponseGraphQL(val id: Int, val value: String)
