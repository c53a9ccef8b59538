/*
 * Holds a list of GraphQLParam arguments, empty by default, or built from a single parameter.
 */
package com.calvarix.dflowslope.android.networking.graphql

data class GraphQLParamList(val params: List<com.calvarix.dflowslope.android.networking.graphql.GraphQLParam> = listOf()) {
    constructor(params: com.calvarix.dflowslope.android.networking.graphql.GraphQLParam) : this(listOf(params))
}
