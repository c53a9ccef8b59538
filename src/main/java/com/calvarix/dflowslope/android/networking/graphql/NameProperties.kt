/*
 * Leaf field selections id and formattedName for a name object.
 */
package com.calvarix.dflowslope.android.networking.graphql

class NameProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val formattedName = GraphQLProperty(value = "formattedName")
    }
}
