package com.calvarix.dflowslope.android.networking.graphql

/**
 * One argument of a GraphQL field: its name and value. The value is a String, a number, a
 * Boolean, a List of those, or a GraphQLParam / GraphQLParamList for an object value.
 */
data class GraphQLParam(val key: String, val value: Any)
