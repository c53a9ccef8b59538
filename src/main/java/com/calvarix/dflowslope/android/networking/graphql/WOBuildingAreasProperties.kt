/*
 * Holds shared GraphQLProperty instances for the id and name fields used in building area
 * selections.
 */
package com.calvarix.dflowslope.android.networking.graphql

class WOBuildingAreasProperties {
    companion object {
       val id = GraphQLProperty(name = "id")
       val name = GraphQLProperty(name = "name")
    }
}
