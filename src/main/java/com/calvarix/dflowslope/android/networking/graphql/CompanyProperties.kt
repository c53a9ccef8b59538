/*
 * Field selections for a company, its id and name, usable as children of a nested selection.
 */
package com.calvarix.dflowslope.android.networking.graphql

class CompanyProperties {
    companion object {

        val id = GraphQLProperty(null, "id")
        val name = GraphQLProperty(null, "name")

    }
}
