/*
 * Delivers the outcome of an office search to a delegate. The repository invokes this class with
 * either a response string or an error. A response string is split into data and errors. Any
 * reported error fails the delegate with a GraphQLException. Otherwise, the object stored under
 * the query's alias is read by Gson as a paged office list and passed to success. With no response
 * string, the error goes to the repository's Retrofit error handler, together with a block that
 * reruns searchOffices with the same params and delegate.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLUtil
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.OfficeListResponseGraphQL
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOOfficeSearchDTO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

internal class OfficeSearchSubscription(
        private val responseDelegate: RetrofitBaseDelegate<PagedResponseGraphQL<OfficeListResponseGraphQL>>,
        private val query: GraphQLRequestAdapter,
        private val repository: WorkOrderRepository,
        private val params: MobileGraphQLWOOfficeSearchDTO,
): (String?, Throwable?) -> Unit {
    /**
     * When result is null, error must be non-null, because error!! on the elvis branch throws
     * otherwise.
     */
    override fun invoke(result: String?, error: Throwable?) {
        result?.let {
            val (response, errors) = GraphQLUtil.parseGraphQLResponse(it)
            // The data part is never read when the errors collection holds one or more entries, so
            // the delegate only sees the combined message.
            if (errors.size() > 0) {
                val errorMessage = GraphQLUtil.parseGraphQLError(errors)
                responseDelegate.failure(GraphQLException(errorMessage))
            } else {
                try {
                    // The anonymous TypeToken subclass keeps the nested generic type at runtime
                    // for Gson. The query must carry an alias, since alias!! throws when it is
                    // null.
                    responseDelegate.success(
                            Gson().fromJson(
                                    response.getAsJsonObject(query.alias!!),
                                    object : TypeToken<PagedResponseGraphQL<OfficeListResponseGraphQL>>() {}.type
                            )
                    )
                } catch (e: IllegalStateException) {
                    // Only these two exception types become failures, each prefixed with its type
                    // name, as in "IllegalStateException: <message>".
                    responseDelegate.failure(GraphQLException("IllegalStateException: ${e.localizedMessage}"))
                } catch (e: JsonSyntaxException) {
                    responseDelegate.failure(GraphQLException("JsonSyntaxException: ${e.localizedMessage}"))
                }
            }
        } ?: repository.handleRetrofitError(error!!, responseDelegate) {
            // This block asks for the same office search again with unchanged params and delegate;
            // whether it runs is decided by handleRetrofitError.
            repository.searchOffices(params, responseDelegate)
        }
    }
}
