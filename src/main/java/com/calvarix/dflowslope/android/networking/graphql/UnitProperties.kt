/*
 * Holds shared GraphQLProperty instances for the label and value fields of units.
 */
package com.calvarix.dflowslope.android.networking.graphql

class UnitProperties {
    companion object {
        val label = GraphQLProperty(name = "label")
        val value = GraphQLProperty(name = "value")
    }
}
