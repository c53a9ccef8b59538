/*
 * Leaf field selections canEdit and canCreateLabor for project job operations.
 */
package com.calvarix.dflowslope.android.networking.graphql

class ProjectJobOperationsProperties {
    companion object {
        val canEdit = GraphQLProperty(value = "canEdit")
        val canCreateLabor = GraphQLProperty(value = "canCreateLabor")
    }
}
