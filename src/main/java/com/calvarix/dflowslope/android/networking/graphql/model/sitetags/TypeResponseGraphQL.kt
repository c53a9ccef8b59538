/*
 * Models one type with an id, a text value and nested subtypes.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class TypeResponseGraphQL(val id: Int,
                               val value: String,
                               val subTypes: List<SubTypeResponseGraphQL>)
