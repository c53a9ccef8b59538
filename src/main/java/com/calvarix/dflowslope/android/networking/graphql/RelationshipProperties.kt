/*
 * Field selections for a relationship: a nested type block built from given fields, plus leaf
 * fields target, targetId and name.
 */
package com.calvarix.dflowslope.android.networking.graphql

class RelationshipProperties {
    companion object {
        fun type(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "type",
            value = values
        )

        val target = GraphQLProperty(value = "target")
        val targetId = GraphQLProperty(value = "targetId")
        val name = GraphQLProperty(value = "name")
    }
}
