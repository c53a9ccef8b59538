/*
 * One shared leaf GraphQLProperty selecting the resultSize field.
 */
package com.calvarix.dflowslope.android.networking.graphql

class DocumentProperties {
    companion object {
        val resultSize = GraphQLProperty(value = "resultSize")
    }
}
