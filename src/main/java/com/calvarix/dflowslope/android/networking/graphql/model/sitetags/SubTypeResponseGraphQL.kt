/*
 * Value record holding the id and text value of a site tag's subtype.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class SubTypeResponseGraphQL(
    val id: Int,
    val value: String)
