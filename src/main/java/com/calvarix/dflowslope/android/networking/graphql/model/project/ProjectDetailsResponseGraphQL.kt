/*
 * Immutable project record whose four fields satisfy BaseProjectResponseGraphQL.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project

data class ProjectDetailsResponseGraphQL(
    override val id: Int,
    override val name: String,
    override val altNumber: String,
    override val divisionId: Int
) : BaseProjectResponseGraphQL
