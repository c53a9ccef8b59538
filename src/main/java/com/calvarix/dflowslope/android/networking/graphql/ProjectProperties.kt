/*
 * Field selections for a project query. The functions wrap a caller-given list of GraphQLProperty
 * under a named key, which GraphQLRequestBuilder renders as a nested braced block. The vals are
 * leaf fields that it writes as bare names. Both kinds go into the property lists that the builder
 * renders.
 */
package com.calvarix.dflowslope.android.networking.graphql

class ProjectProperties {
    companion object {
        /**
         * For example, division(listOf(ProjectProperties.id)) yields a property whose key is
         * division and whose value is that list, so the builder writes division followed by a
         * block containing id.
         */
        fun division(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "division",
            value = values
        )
        fun salesStatus(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "salesStatus",
            value = values
        )
        fun productionStatus(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "productionStatus",
            value = values
        )
        fun type(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "type",
            value = values
        )
        fun subtypes(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "subtypes",
            value = values
        )
        fun relationships(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "relationships",
            value = values
        )
        fun jobOperations(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "jobOperations",
            value = values
        )

        val id = GraphQLProperty(value = "id")
        val name = GraphQLProperty(value = "name")
        val altNumber = GraphQLProperty(value = "altNumber")
        val divisionId = GraphQLProperty(value = "divisionId")
        val salesStatusDate = GraphQLProperty(value = "salesStatusDate")
        val productionStatusDate = GraphQLProperty(value = "productionStatusDate")
        val notes = GraphQLProperty(value = "notes")
        val runningNotes = GraphQLProperty(value = "runningNotes")
        /**
         * Private, so only code inside this companion object can refer to it.
         */
        private val canCreateLabor = GraphQLProperty(value = "canCreateLabor")
        val eventCount = GraphQLProperty(value = "eventCount")
        val correspondenceCount = GraphQLProperty(value = "correspondenceCount")
        val fieldReportCount = GraphQLProperty(value = "fieldReportCount")
        val siteTagCount = GraphQLProperty(value = "siteTagCount")
    }
}
