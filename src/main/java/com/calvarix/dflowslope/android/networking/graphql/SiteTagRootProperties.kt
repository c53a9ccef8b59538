/*
 * Holds shared GraphQLProperty instances for the root, id and formattedName fields of site tag
 * roots.
 */
package com.calvarix.dflowslope.android.networking.graphql

class SiteTagRootProperties {
    companion object {
       val root = GraphQLProperty(name = "root")
       val id = GraphQLProperty(name = "id")
       val formattedName = GraphQLProperty(name = "formattedName")
    }
}
