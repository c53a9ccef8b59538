/*
 * Leaf constants for name, value and info, plus dtos, which nests a caller-given child selection
 * under the dtos key.
 */
package com.calvarix.dflowslope.android.networking.graphql

class FieldDefaultProperties {
    companion object {
        fun dtos(values: List<GraphQLProperty>) = GraphQLProperty("dtos", values)
        val name = GraphQLProperty(value = "name")
        val value = GraphQLProperty(value = "value")
        val info = GraphQLProperty(value = "info")
    }
}
