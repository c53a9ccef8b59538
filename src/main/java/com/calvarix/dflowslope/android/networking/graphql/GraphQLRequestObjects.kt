/*
 * Lets a plain list of GraphQLParam be used where a GraphQLParamList is expected.
 */
package com.calvarix.dflowslope.android.networking.graphql

fun List<GraphQLParam>.toGraphQLParamList(): GraphQLParamList {
    return GraphQLParamList(this)
}
