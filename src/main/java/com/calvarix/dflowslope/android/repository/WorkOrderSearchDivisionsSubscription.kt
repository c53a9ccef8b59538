/*
 * Handles the response of a division search that also fetches field defaults and permissions.
 * GraphQLUtil splits a non-null body into data and errors. With no errors, three aliased results
 * are deserialized and delivered together as a Triple. GraphQL errors and Gson exceptions become
 * GraphQLException failures. A null body sends the throwable to
 * WorkOrderRepository.handleRetrofitError with a WorkOrderSearchDivisionsRetry holding the same
 * parameters, so a retry repeats the identical request.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLUtil
import com.calvarix.dflowslope.android.networking.graphql.model.division.DivisionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WOFieldDefaultDTOResponseGraphQL
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.divisions.MobileGraphQLDivisionSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.fielddefaults.MobileGraphQLWOFieldDefaultSearchDto
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * The three adapters supply only the aliases used to find each result in the data object.
 */
internal class WorkOrderSearchDivisionsSubscription(private val responseDelegate : RetrofitBaseDelegate<Triple<PagedResponseGraphQL<DivisionResponseGraphQL>, WOFieldDefaultDTOResponseGraphQL, ArrayList<PermissionResponseGraphQL>>>,
                                                    private val divisionListQuery: GraphQLRequestAdapter,
                                                    private val defaultDivisionQuery: GraphQLRequestAdapter,
                                                    private val permissionQuery: GraphQLRequestAdapter,
                                                    private val workOrderRepository: WorkOrderRepository,
                                                    private val listParams: MobileGraphQLDivisionSearchDto,
                                                    private val defaultParams: MobileGraphQLWOFieldDefaultSearchDto) : (String?, Throwable?) -> Unit {

    override fun invoke(jsonBody: String?, throwable: Throwable?) {
        // The body wins over throwable, and because of the !! the else branch needs a non-null
        // throwable.
        if (jsonBody != null) {
            val graphQLResponse = GraphQLUtil.parseGraphQLResponse(jsonBody)
            val graphQLData = graphQLResponse.first
            val graphQLErrors = graphQLResponse.second
            // Errors fail the whole search, even if some aliases also returned data.
            if (graphQLErrors.size() > 0) {
                val reason = GraphQLUtil.parseGraphQLError(graphQLErrors)
                responseDelegate.failure(GraphQLException(reason))
            } else {
                try {
                    val gson = Gson()
                    val divisionListType = object : TypeToken<PagedResponseGraphQL<DivisionResponseGraphQL>>() {}.type
                    val divsionListJson = graphQLData.getAsJsonObject(divisionListQuery.alias!!)
                    val defaultsType = object : TypeToken<WOFieldDefaultDTOResponseGraphQL>() {}.type
                    val defaultsJson = graphQLData.getAsJsonObject(defaultDivisionQuery.alias!!)
                    val defaults: WOFieldDefaultDTOResponseGraphQL = gson.fromJson(defaultsJson, defaultsType)
                    val permissionType = object : TypeToken<ArrayList<PermissionResponseGraphQL>>() {}.type
                    // Permissions sit under their alias as a JSON array, unlike the two object
                    // results, so this uses getAsJsonArray and a list TypeToken.
                    val permissionJson = graphQLData.getAsJsonArray(permissionQuery.alias!!)
                    val permissions: ArrayList<PermissionResponseGraphQL> = gson.fromJson(permissionJson, permissionType)

                    // The division list is deserialized last, inside this call. Any exception
                    // before this point means success is never called, so the delegate gets either
                    // all three parts or a failure.
                    responseDelegate.success(Triple(gson.fromJson(divsionListJson, divisionListType),
                        defaults,
                        permissions))
                } catch (e: IllegalStateException) {
                    // The message keeps the exception class name as a prefix, e.g.
                    // "IllegalStateException: " plus its message.
                    responseDelegate.failure(GraphQLException("IllegalStateException: " + e.localizedMessage))
                } catch (e: JsonSyntaxException) {
                    responseDelegate.failure(GraphQLException("JsonSyntaxException: " + e.localizedMessage))
                }
            }
        } else {
            workOrderRepository.handleRetrofitError(throwable!!, responseDelegate,
                WorkOrderSearchDivisionsRetry(workOrderRepository, listParams, defaultParams, responseDelegate)
            )
        }
    }
}
