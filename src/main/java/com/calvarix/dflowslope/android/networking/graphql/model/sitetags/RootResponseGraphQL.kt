/*
 * Value record pairing a root string with an id and formatted name.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class RootResponseGraphQL (
    val root: String,
    val id: Int,
    val formattedName: String)
