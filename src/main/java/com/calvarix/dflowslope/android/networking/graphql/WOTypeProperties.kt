/*
 * Holds shared GraphQLProperty instances for the value and id fields of type selections.
 */
package com.calvarix.dflowslope.android.networking.graphql

class WOTypeProperties {
    companion object {
       val value = GraphQLProperty(name = "value")
       val id = GraphQLProperty(name = "id")
    }
}
