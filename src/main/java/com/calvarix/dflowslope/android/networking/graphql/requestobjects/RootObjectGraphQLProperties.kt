/*
 * Shared GraphQL property constants for the id field and the root field of a root object.
 */
package com.calvarix.dflowslope.android.networking.graphql.requestobjects

import com.calvarix.dflowslope.android.networking.graphql.GraphQLProperty

class RootObjectGraphQLProperties {
    companion object {
        val id = GraphQLProperty(name = "id")
        val root = GraphQLProperty(name = "root")
    }
}
