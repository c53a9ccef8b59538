/*
 * Holds shared GraphQLProperty instances for the id and value fields of a site tag type's
 * subtypes.
 */
package com.calvarix.dflowslope.android.networking.graphql

class SiteTagTypeSubtypeProperties {
    companion object {
       val id = GraphQLProperty(name = "id")
       val value = GraphQLProperty(name = "value")
    }
}
