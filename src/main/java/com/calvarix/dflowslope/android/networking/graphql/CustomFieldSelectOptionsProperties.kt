/*
 * Shared leaf GraphQLProperty constants selecting the id, option and customFieldId fields.
 */
package com.calvarix.dflowslope.android.networking.graphql

class CustomFieldSelectOptionsProperties {
    companion object {
        val id = GraphQLProperty(value = "id")
        val option = GraphQLProperty(value = "option")
        val customFieldId = GraphQLProperty(value = "customFieldId")
    }
}
