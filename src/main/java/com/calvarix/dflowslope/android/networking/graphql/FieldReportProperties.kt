/*
 * Field report query selections: scalar fields and counts are shared leaf constants, while root,
 * project, workOrder, relationships and questions nest a caller-given child list under that
 * field's key.
 */
package com.calvarix.dflowslope.android.networking.graphql

class FieldReportProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val name = GraphQLProperty(value = "name")
        val whoCreated = GraphQLProperty(value = "whoCreated")
        val defaultName = GraphQLProperty(value = "defaultName")
        /**
         * Builders put the field name in key and the children in value, with no params.
         */
        fun root(values: List<GraphQLProperty>) = GraphQLProperty("root", values)
        fun project(values: List<GraphQLProperty>) = GraphQLProperty("project", values)
        /**
         * Named workorder, but emits the camel-case key workOrder.
         */
        fun workorder(values: List<GraphQLProperty>) = GraphQLProperty("workOrder", values)
        fun relationships(values: List<GraphQLProperty>) = GraphQLProperty("relationships", values)
        fun questions(values: List<GraphQLProperty>) = GraphQLProperty("questions", values)
        val eventsCount = GraphQLProperty(value = "eventsCount")
        val correspondenceCount = GraphQLProperty(value = "correspondenceCount")
        val locksCount = GraphQLProperty(value = "locksCount")
    }
}
