/*
 * Field selections for a lock: leaf id and a key builder that takes nested key fields.
 */
package com.calvarix.dflowslope.android.networking.graphql

class LockProperties {
    companion object {
        val id = GraphQLProperty(value = "id")

        fun key(values: List<GraphQLProperty>) = GraphQLProperty(
            key = "key",
            value = values
        )
    }
}
