/*
 * Supplies the root, rootId and text field names. It also has two helpers that nest a caller-given
 * list of child properties under a defaultInvoiceTo or company property.
 */
package com.calvarix.dflowslope.android.networking.graphql

class WOInvoiceToProperties {
    companion object {
        val root = GraphQLProperty(name = "root")
        val rootId = GraphQLProperty(name = "rootId")
        val text =  GraphQLProperty(name = "text" )
        /**
         * Neither helper adds arguments; only the name-and-children form of GraphQLProperty is
         * used here.
         */
        fun defaultInvoiceTo(values: List<GraphQLProperty>): GraphQLProperty {
            return GraphQLProperty("defaultInvoiceTo", values)
        }

        fun company(values: List<GraphQLProperty>): GraphQLProperty {
            return GraphQLProperty("company", values)
        }
    }
}
