/*
 * Holds a relationship's target, target id, name and type, with the type given as a list item
 * response.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.relationship

import com.calvarix.dflowslope.android.networking.graphql.model.DfListItemResponseGraphQL

data class RelationshipDetailsResponseGraphQL(
    val target: String,
    val targetId: Int,
    val name: String,
    val type: DfListItemResponseGraphQL
)
