/*
 * Holds shared GraphQLProperty instances for the value and id fields of subsource selections.
 */
package com.calvarix.dflowslope.android.networking.graphql

class WOSubsourceProperties {
    companion object {
       val value = GraphQLProperty(name = "value")
       val id = GraphQLProperty(name = "id")
    }
}
