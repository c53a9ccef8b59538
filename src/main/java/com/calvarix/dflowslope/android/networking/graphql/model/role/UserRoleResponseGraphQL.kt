/*
 * Builds one shared GraphQL request description for the current user's roles, sent under a fixed
 * alias.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.role

import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter

class UserRoleResponseGraphQL {
    companion object {
        /**
         * queryAlias is a compile-time constant, so it is already set here although declared
         * below.
         */
        val query: GraphQLRequestAdapter = GraphQLRequestAdapter(
                root = "currentUserRoles",
                alias = queryAlias,
                params = GraphQLParamList(),
                properties = listOf())

        const val queryAlias = "currentUserRoleRequestAlias"
    }
}
