/*
 * Field selections for a project relationship: nested type and division blocks built from given
 * fields, plus leaf fields root, rootId, formattedName and expandable.
 */
package com.calvarix.dflowslope.android.networking.graphql

class ProjectRelationshipProperties {
    companion object {
        fun type(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "type",
            value = values
        )
        fun division(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "division",
            value = values
        )

        val root = GraphQLProperty(value = "root")
        val rootId = GraphQLProperty(value = "rootId")
        val formattedName = GraphQLProperty(value = "formattedName")
        val expandable = GraphQLProperty(value = "expandable")
    }
}
