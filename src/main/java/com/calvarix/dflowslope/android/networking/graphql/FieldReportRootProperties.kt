/*
 * Leaf GraphQLProperty constants selecting the id and root fields.
 */
package com.calvarix.dflowslope.android.networking.graphql

class FieldReportRootProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val root = GraphQLProperty(value = "root")
    }
}
