/*
 * Holds shared GraphQLProperty instances for the value and id fields of source selections.
 */
package com.calvarix.dflowslope.android.networking.graphql

class WOSourceProperties {
    companion object {
       val value = GraphQLProperty(name = "value")
       val id = GraphQLProperty(name = "id")
    }
}
