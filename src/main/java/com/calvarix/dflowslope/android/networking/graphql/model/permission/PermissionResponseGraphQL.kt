/*
 * Holds one permission's type and divisionId, and builds a GraphQL request for the "permissions"
 * field that asks for exactly those two properties under a fixed alias.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.permission

import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.PermissionProperties

data class PermissionResponseGraphQL(
    val type: String,
    val divisionId: Int
) {
    companion object {

        const val queryAlias = "permissionRequestAlias"

        /**
         * Built once, when the companion object is first used, and shared by every caller.
         */
        val query = GraphQLRequestAdapter(
                "permissions",
                queryAlias,
                GraphQLParamList(),
                listOf(
                        PermissionProperties.type,
                        PermissionProperties.divisionId
                )
        )
    }
}
