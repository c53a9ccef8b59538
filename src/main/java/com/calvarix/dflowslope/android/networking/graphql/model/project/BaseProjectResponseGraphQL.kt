/*
 * Requires every implementing project response to supply id, name, altNumber and divisionId.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project

interface BaseProjectResponseGraphQL {
    val id: Int
    val name: String
    val altNumber: String
    val divisionId: Int
}
