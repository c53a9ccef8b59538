/*
 * Holds shared GraphQLProperty instances for the id and formattedName fields of work orders.
 */
package com.calvarix.dflowslope.android.networking.graphql

class WorkOrderProperties {
    companion object {
        val id = GraphQLProperty(name = "id")
        val formattedName = GraphQLProperty(name = "formattedName")
    }
}
