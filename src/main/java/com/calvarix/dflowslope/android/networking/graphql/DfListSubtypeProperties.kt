/*
 * Shared leaf GraphQLProperty constants selecting id, listValue and listName for list subtype
 * entries.
 */
package com.calvarix.dflowslope.android.networking.graphql

class DfListSubtypeProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val listValue = GraphQLProperty(value = "listValue")
        val listName = GraphQLProperty(value = "listName")
    }
}
