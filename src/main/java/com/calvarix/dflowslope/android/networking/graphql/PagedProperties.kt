/*
 * Field selections for a paged result: leaf fields stRow, limit and resultSize, and dtos, which
 * wraps a caller-given field list under the dtos key.
 */
package com.calvarix.dflowslope.android.networking.graphql

class PagedProperties {
    companion object {
        val stRow = GraphQLProperty(value = "stRow")
        val limit = GraphQLProperty(value = "limit")
        val resultSize = GraphQLProperty(value = "resultSize")
        fun dtos(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "dtos",
            value = values
        )
    }
}
