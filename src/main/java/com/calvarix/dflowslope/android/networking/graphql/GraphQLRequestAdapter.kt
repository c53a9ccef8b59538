/*
 * Holds one request's root field, alias, arguments and selected properties; the alias defaults
 * from root.
 */
package com.calvarix.dflowslope.android.networking.graphql

data class GraphQLRequestAdapter(
    val root: String,
    val alias: String? = generateAlias(root),
    val params: com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList,
    val properties: List<com.calvarix.dflowslope.android.networking.graphql.GraphQLProperty>
) {
    companion object {
        /**
         * Appends "1" to root, so "project" gives "project1".
         */
        fun generateAlias(root: String): String {
            return "$root" + "1"
        }
    }
}
