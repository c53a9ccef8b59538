/*
 * Collects the combined GraphQL response for work-order setup data into one list for a
 * RetrofitBaseDelegate, or reports a failure. It is used as a (String?, Throwable?) -> Unit
 * callback. A non-null body is split into data and errors, each of eight aliased sub-results is
 * deserialized with Gson, and the list goes to success. GraphQL errors and Gson parse exceptions
 * go to failure as GraphQLException. A null body hands the throwable to
 * WorkOrderRepository.handleRetrofitError, together with a WorkOrderRepositoryRetrieveAction built
 * from the same search parameters.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLUtil
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.AreasListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.BaseWOResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.CustomListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.DepartmentListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.LocationListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.SourceListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.TypesListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WOFieldDefaultDTOResponseGraphQL
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.fielddefaults.MobileGraphQLWOFieldDefaultSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOListSearchDTO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

/**
 * Each GraphQLRequestAdapter is used only for its alias, which names where its sub-result sits in
 * the response data. The repository and the three search DTOs are kept only to build the action
 * passed on a transport error.
 */
internal class WorkOrderRetrieveSubscription(private val responseDelegate : RetrofitBaseDelegate<List<BaseWOResponseGraphQL>>,
                                             private val defaultsQuery: GraphQLRequestAdapter,
                                             private val typesQuery: GraphQLRequestAdapter,
                                             private val areasQuery: GraphQLRequestAdapter,
                                             private val departmentsQuery: GraphQLRequestAdapter,
                                             private val locationsQuery: GraphQLRequestAdapter,
                                             private val customQuery: GraphQLRequestAdapter,
                                             private val sourceQuery: GraphQLRequestAdapter,
                                             private val invToQuery: GraphQLRequestAdapter,
                                             private val workOrderRepository: WorkOrderRepository,
                                             private val defaultParams: MobileGraphQLWOFieldDefaultSearchDto,
                                             private val buildingParams: MobileGraphQLWOFieldDefaultSearchDto,
                                             private val listParams: MobileGraphQLWOListSearchDTO) : (String?, Throwable?) -> Unit {

    /**
     * A non-null jsonBody takes precedence, and throwable is read only when the body is null.
     * Because of the !!, a throwable must be supplied in that case.
     */
    override fun invoke(jsonBody: String?, throwable: Throwable?) {
        if (jsonBody !=  null) {
            val graphQLResponse = GraphQLUtil.parseGraphQLResponse(jsonBody)
            val graphQLData = graphQLResponse.first
            val graphQLErrors = graphQLResponse.second
            // Any reported error fails the whole call, even if some aliases also came back with
            // data. The reason is the text GraphQLUtil derives from the errors array.
            if (graphQLErrors.size() > 0) {
                val reason = GraphQLUtil.parseGraphQLError(graphQLErrors)
                responseDelegate.failure(GraphQLException(reason))
            } else {
                try {
                    val gson = Gson()
                    // Every alias must be non-null for its !! to pass. All lookups run before
                    // success, so one bad entry means no list is delivered.
                    val defaultsResp: WOFieldDefaultDTOResponseGraphQL = gson.fromJson(graphQLData.getAsJsonObject(defaultsQuery.alias!!), object : TypeToken<WOFieldDefaultDTOResponseGraphQL>() {}.type)
                    // The TypeToken carries the full paged type so Gson builds the nested items
                    // with the right class. The explicit BaseWOResponseGraphQL type argument only
                    // fixes the static type so the value fits in the result list.
                    val typesResp = gson.fromJson<BaseWOResponseGraphQL>(graphQLData.getAsJsonObject(typesQuery.alias!!), object : TypeToken<PagedResponseGraphQL<TypesListResponseGraphQL>>() {}.type)
                    val areasResp = gson.fromJson<BaseWOResponseGraphQL>(graphQLData.getAsJsonObject(areasQuery.alias!!), object : TypeToken<PagedResponseGraphQL<AreasListResponseGraphQL>>() {}.type)
                    val deptResp = gson.fromJson<BaseWOResponseGraphQL>(graphQLData.getAsJsonObject(departmentsQuery.alias!!), object : TypeToken<PagedResponseGraphQL<DepartmentListResponseGraphQL>>() {}.type)
                    val locResp = gson.fromJson<BaseWOResponseGraphQL>(graphQLData.getAsJsonObject(locationsQuery.alias!!), object : TypeToken<PagedResponseGraphQL<LocationListResponseGraphQL>>() {}.type)
                    val custResp = gson.fromJson<BaseWOResponseGraphQL>(graphQLData.getAsJsonObject(customQuery.alias!!), object : TypeToken<PagedResponseGraphQL<CustomListResponseGraphQL>>() {}.type)
                    val sourceResp = gson.fromJson<BaseWOResponseGraphQL>(graphQLData.getAsJsonObject(sourceQuery.alias!!), object : TypeToken<PagedResponseGraphQL<SourceListResponseGraphQL>>() {}.type)
                    // The invoice-to alias is read with the same defaults shape, but only its
                    // defaultInvoiceTo field becomes the entry.
                    val billToResp = gson.fromJson(graphQLData.getAsJsonObject(invToQuery.alias!!), WOFieldDefaultDTOResponseGraphQL::class.java).defaultInvoiceTo
                    // Position carries meaning: 0 defaults, 1 types, 2 areas, 3 departments, 4
                    // locations, 5 custom, 6 source, 7 invoice-to. Reordering shifts every index a
                    // reader depends on.
                    val result = listOf<BaseWOResponseGraphQL>(defaultsResp, typesResp, areasResp, deptResp, locResp, custResp, sourceResp, billToResp)
                    responseDelegate.success(result)
                } catch (e: IllegalStateException) {
                    // Gson shape mismatches and malformed JSON are reported with the exception
                    // name as a prefix, for example "JsonSyntaxException: " followed by its
                    // message.
                    responseDelegate.failure(GraphQLException("IllegalStateException: " + e.localizedMessage))
                } catch (e: JsonSyntaxException) {
                    responseDelegate.failure(GraphQLException("JsonSyntaxException: " + e.localizedMessage))
                }
            }
        } else {
            workOrderRepository.handleRetrofitError(throwable!!, responseDelegate,
                WorkOrderRepositoryRetrieveAction(workOrderRepository, defaultParams, buildingParams, listParams, responseDelegate)
            )
        }
    }
}
