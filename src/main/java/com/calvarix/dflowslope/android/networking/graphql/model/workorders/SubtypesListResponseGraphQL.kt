/*
 * Plain id and value pair, declared with non-null Kotlin types.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class SubtypesListResponseGraphQL(val id: Int, val value: String)
