/*
 * Leaf field selections for a key object: id and name.
 */
package com.calvarix.dflowslope.android.networking.graphql

class KeyProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val name = GraphQLProperty(value = "name")
    }
}
