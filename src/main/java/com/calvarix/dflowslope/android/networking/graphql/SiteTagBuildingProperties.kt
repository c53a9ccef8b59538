/*
 * Holds shared GraphQLProperty instances that name the id, lat and lng fields for building site
 * tags.
 */
package com.calvarix.dflowslope.android.networking.graphql

class SiteTagBuildingProperties {
    companion object {
       val id = GraphQLProperty(name = "id")
       val lat = GraphQLProperty(name = "lat")
       val lng = GraphQLProperty(name = "lng")
    }
}
