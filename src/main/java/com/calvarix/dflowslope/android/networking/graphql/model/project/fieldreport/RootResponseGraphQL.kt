/*
 * Pairs an integer id with a root string as a plain data class.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport

data class RootResponseGraphQL(
    val id: Int,
    val root: String
)
