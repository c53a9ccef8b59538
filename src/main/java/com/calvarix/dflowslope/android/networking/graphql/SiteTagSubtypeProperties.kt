/*
 * Holds shared GraphQLProperty instances for the id and value fields of a site tag subtype.
 */
package com.calvarix.dflowslope.android.networking.graphql

class SiteTagSubtypeProperties {
    companion object {
        val id = GraphQLProperty(name = "id")
        val value = GraphQLProperty(name = "value")
    }
}
