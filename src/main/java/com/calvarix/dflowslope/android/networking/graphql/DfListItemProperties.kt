/*
 * Exposes one reusable leaf GraphQLProperty selecting the listValue field.
 */
package com.calvarix.dflowslope.android.networking.graphql

class DfListItemProperties {
    companion object {
        val listValue = GraphQLProperty(value = "listValue")
    }
}
