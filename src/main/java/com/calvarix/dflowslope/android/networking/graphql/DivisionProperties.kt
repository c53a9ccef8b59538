/*
 * Leaf GraphQLProperty constants selecting a division's id and name fields.
 */
package com.calvarix.dflowslope.android.networking.graphql

class DivisionProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val name = GraphQLProperty(value = "name")
    }
}
