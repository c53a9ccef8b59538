/*
 * Holds shared GraphQLProperty instances for the typeId and subTypeId fields of default site tags.
 */
package com.calvarix.dflowslope.android.networking.graphql

class SiteTagDefaultProperties {
    companion object {
       val typeId = GraphQLProperty(name = "typeId")
       val subTypeId = GraphQLProperty(name = "subTypeId")
    }
}
