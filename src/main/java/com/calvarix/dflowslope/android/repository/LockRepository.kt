/*
 * Wraps the lock calls to the backend: a GraphQL search for locks, deleting a lock by id, and
 * creating a lock that links a field report to a key. Each method sends its request through
 * DfApiClient for the stored context and reports to the caller's RetrofitBaseDelegate. A non-null
 * response goes to success. Otherwise the error goes to handleRetrofitError with a lambda that
 * reissues the same call with the same arguments. The search path also builds the query JSON,
 * splits data from errors in the reply and parses the result found under the request's alias.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.GraphQLUtil
import com.calvarix.dflowslope.android.networking.graphql.KeyProperties
import com.calvarix.dflowslope.android.networking.graphql.LockProperties
import com.calvarix.dflowslope.android.networking.graphql.PagedProperties
import com.calvarix.dflowslope.android.networking.graphql.model.locks.LockResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.ApiDfRootObject
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.locks.MobileGraphQLLockSearchDto
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.DeleteResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.locks.MobileCreateLockDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LockRepository private constructor(private val app: Context): BaseNetworkRepository(app) {

    fun searchLocks(params: MobileGraphQLLockSearchDto, responseDelegate: RetrofitBaseDelegate<PagedResponseGraphQL<LockResponseGraphQL>>) {
        val graphQLLockParams = params.toGraphQLParams()
        // Paging is fixed here: every search starts at row 0 and asks for at most 1000 rows, so a
        // caller cannot request a later page.
        val paramList = GraphQLParamList(listOf(GraphQLParam("stRow", 0), GraphQLParam("limit", 1000), GraphQLParam("params", graphQLLockParams)))
        // Asks for each dto's id and its key's id and name, so the parsed LockResponseGraphQL only
        // holds those fields. The adapter's alias is read again later to find this query's result
        // in the reply.
        val lockRequestAdapter = GraphQLRequestAdapter("lockSearch", params = paramList,
            properties = listOf(PagedProperties.dtos(listOf(LockProperties.id, LockProperties.key(listOf(KeyProperties.id, KeyProperties.name))))))
        val json = GraphQLRequestBuilder.generate(listOf(lockRequestAdapter))
        DfApiClient.getInstance(app).client.graphQl(json).process { response, error ->
            run {
                if (response != null) {
                    val parseResponse = GraphQLUtil.parseGraphQLResponse(response)
                    val root = parseResponse.first
                    val errors = parseResponse.second

                    // Any reported GraphQL error fails the whole call, even if the reply also
                    // carries data.
                    if (errors.size() > 0) {
                        val errorMsg = GraphQLUtil.parseGraphQLError(errors)
                        responseDelegate.failure(GraphQLException(errorMsg))
                    } else {
                        try {
                            val gson = Gson()
                            // A TypeToken keeps the nested generic type, which is erased at
                            // runtime, so Gson builds LockResponseGraphQL items rather than plain
                            // maps.
                            val inspectionTypeToken = object : TypeToken<PagedResponseGraphQL<LockResponseGraphQL>>() {}.type
                            // The result sits under the adapter's alias in the data root; the !!
                            // assumes the alias was set when the adapter was built or generated.
                            val apiResponseObj =  root.getAsJsonObject(lockRequestAdapter.alias!!)
                            responseDelegate.success(gson.fromJson(apiResponseObj, inspectionTypeToken))
                        } catch (ise: IllegalStateException) {
                            responseDelegate.failure(GraphQLException("IllegalStateException: ${ise.localizedMessage}"))
                        }
                    }
                } else {
                    // The lambda retries the same request once the error has been handled
                    handleRetrofitError(error!!, responseDelegate, { this.searchLocks(params, responseDelegate)})
                }
            }
        }
    }

    /**
     * The server's DeleteResponseDto is passed to the delegate unchanged; no check is made on its
     * contents.
     */
    fun delete(lockId: Int,  responseDelegate: RetrofitBaseDelegate<DeleteResponseDto>) {
        DfApiClient.getInstance(app).client.delete(lockId).process { response, error ->
            run {
                if (response != null) {
                    responseDelegate.success(response)
                } else {
                    handleRetrofitError(error!!, responseDelegate, { this.delete(lockId, responseDelegate)})
                }
            }
        }
    }

    fun create(fieldReportId: Int, keyId: Int, responseDelegate: RetrofitBaseDelegate<CreateResponseDto>) {
        // The lock's owner is given as a root object named by DfRootObject.Root.FIELDREPORT with
        // fieldReportId, alongside the key id to lock.
        DfApiClient.getInstance(app).client.create(MobileCreateLockDto(ApiDfRootObject(DfRootObject.Root.FIELDREPORT.toString(), fieldReportId), keyId)).process { response, error ->
            run {
                if (response != null) {
                    responseDelegate.success(response)
                } else {
                    handleRetrofitError(error!!, responseDelegate, { this.create(fieldReportId, keyId, responseDelegate)})
                }
            }
        }
    }

    /**
     * Instances come from SingletonHolder, given the private constructor and keyed on a Context.
     */
    companion object: SingletonHolder<LockRepository, Context>(::LockRepository)
}
