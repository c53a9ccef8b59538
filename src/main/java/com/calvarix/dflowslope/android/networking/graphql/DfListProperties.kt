/*
 * Shared leaf field constants plus dtos and subTypes builders that nest caller-given child
 * selections.
 */
package com.calvarix.dflowslope.android.networking.graphql

class DfListProperties {
    companion object {
        /**
         * The key becomes dtos and the child list becomes the value.
         */
        fun dtos(values: List<GraphQLProperty>) = GraphQLProperty("dtos", values)
        val id = GraphQLProperty(value = "id")
        val listValue = GraphQLProperty(value = "listValue")
        val listName = GraphQLProperty(value = "listName")

        fun subTypes(values: List<GraphQLProperty>) = GraphQLProperty("subTypes", values)
    }
}
