package com.calvarix.dflowslope.android.networking.graphql

/**
 * A leaf has a null key and value as the name. A nested one has key as the name and value as the
 * subfields.
 */
data class GraphQLProperty(
    val key: String? = null,
    val value: Any,
    val params: List<com.calvarix.dflowslope.android.networking.graphql.GraphQLParam> = listOf()
) {
    /**
     * A leaf field by its name, with optional arguments.
     */
    constructor(name: String, params: List<com.calvarix.dflowslope.android.networking.graphql.GraphQLParam> = listOf()) : this(null, name, params)
}
