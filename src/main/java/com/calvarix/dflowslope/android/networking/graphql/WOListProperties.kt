/*
 * Holds shared GraphQLProperty instances for the id and name fields of list entries.
 */
package com.calvarix.dflowslope.android.networking.graphql

class WOListProperties {
    companion object {
        val id = GraphQLProperty(name = "id")
        val name = GraphQLProperty(name = "name")
    }
}
