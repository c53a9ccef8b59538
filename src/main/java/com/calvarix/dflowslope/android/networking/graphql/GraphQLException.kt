/*
 * Exception type whose message is always a non-null String.
 */
package com.calvarix.dflowslope.android.networking.graphql

class GraphQLException(override val message: String): Exception(message)
