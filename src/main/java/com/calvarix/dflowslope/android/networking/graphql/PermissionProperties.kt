/*
 * Leaf field selections type and divisionId for a permission object.
 */
package com.calvarix.dflowslope.android.networking.graphql

class PermissionProperties {
    companion object {
        val type = GraphQLProperty(value = "type")
        val divisionId = GraphQLProperty(value = "divisionId")
    }
}
