/*
 * Supplies GraphQLProperty field names for site tags, along with helpers that wrap a caller-given
 * list of child properties under a root, type or subType property. This lets callers nest fields
 * from other property holders.
 */
package com.calvarix.dflowslope.android.networking.graphql

class SiteTagProperties {
    companion object {
        val id = GraphQLProperty(name = "id")
        val lat = GraphQLProperty(name = "lat")
        val lng = GraphQLProperty(name = "lng")
        val title = GraphQLProperty(name = " title")
        val label = GraphQLProperty(name = "label")
        val comments = GraphQLProperty(name = "comments")
        /**
         * Each helper only fixes the parent name and passes no arguments. The caller decides which
         * children appear.
         */
        fun root(values: List<GraphQLProperty>): GraphQLProperty {
            return GraphQLProperty("root", values)
        }

        fun type(values: List<GraphQLProperty>): GraphQLProperty {
            return GraphQLProperty("type", values)
        }

        fun subType(values: List<GraphQLProperty>): GraphQLProperty {
            return GraphQLProperty("subType", values)
        }
    }
}
