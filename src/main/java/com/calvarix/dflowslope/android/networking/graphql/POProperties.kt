/*
 * Leaf field selections id and poId for GraphQL queries.
 */
package com.calvarix.dflowslope.android.networking.graphql

class POProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val poId = GraphQLProperty(value = "poId")
    }
}
