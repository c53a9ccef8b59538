/*
 * Holds shared GraphQLProperty instances for the value and id fields of subtype selections.
 */
package com.calvarix.dflowslope.android.networking.graphql

class WOSubtypeProperties {
    companion object {
       val value = GraphQLProperty(name = "value")
       val id = GraphQLProperty(name = "id")
    }
}
