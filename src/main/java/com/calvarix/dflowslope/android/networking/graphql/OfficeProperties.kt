/*
 * Leaf field selections for an office: id, name and mainOffice.
 */
package com.calvarix.dflowslope.android.networking.graphql

class OfficeProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val name = GraphQLProperty(value = "name")
        val mainOffice = GraphQLProperty(value = "mainOffice")
    }
}
