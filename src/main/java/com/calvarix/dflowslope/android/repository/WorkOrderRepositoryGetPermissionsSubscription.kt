/*
 * Turns a raw GraphQL permissions reply into a typed list for the caller's delegate. A non-null
 * body is split into its data object and its errors array. Any GraphQL error becomes a
 * GraphQLException failure; otherwise the array under the query's alias is read with Gson. A
 * transport error goes to the repository's retrofit error handler, with a lambda that calls
 * getPermissions again with the same delegate.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLUtil
import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

internal class WorkOrderRepositoryGetPermissionsSubscription (
    private val responseDelegate: RetrofitBaseDelegate<ArrayList<PermissionResponseGraphQL>>,
    private val query: GraphQLRequestAdapter,
    private val repository: WorkOrderRepository)
    : Function2<String?, Throwable?, Unit> {
    override fun invoke(response: String?, error: Throwable?) {
        if ( null != response) {
            val parsed: Pair<JsonObject, JsonArray> = GraphQLUtil.parseGraphQLResponse(response)
            // Any error entry takes priority over the data, so a reply carrying both data and
            // errors is reported as a failure.
            if (parsed.second.size() > 0) {
                val errorMessage = GraphQLUtil.parseGraphQLError(parsed.second)
                responseDelegate.failure(
                    GraphQLException(errorMessage)
                )
            } else {
                try {
                    val gson  = Gson()
                    // query.alias must be non-null here, or the !! throws.
                    val permissionsJson: JsonArray = parsed.first.getAsJsonArray(query.alias!!)
                    val permissions: ArrayList<PermissionResponseGraphQL> = gson.fromJson(
                        permissionsJson,
                        object : TypeToken<ArrayList<PermissionResponseGraphQL>>() {}.type
                    )
                    responseDelegate.success(permissions)
                } catch ( ex: IllegalStateException) {
                    responseDelegate.failure(
                        GraphQLException("IllegalStateException: ${ex.localizedMessage}")
                    )
                }
            }
        } else {
            repository.handleRetrofitError(error!!, responseDelegate) {
                repository.getPermissions(responseDelegate)
            }
        }
    }

}
