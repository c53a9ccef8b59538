/*
 * Same id and value shape as the source, subtype and type lists.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class SubsourcesListResponseGraphQL(val id: Int, val value: String)
