/*
 * Base for repositories that send GraphQL requests through DfApiClient and web-service requests
 * through a LightWeightSafeTask. GraphQL results go to handleGraphQLResponse, which reports either
 * parsed data or errors to a RetrofitBaseDelegate. Transport errors go to handleRetrofitError: an
 * HTTP 303 triggers requestNewToken, and once a token arrives the request is run again through
 * callingMethod. Token requests go through makeNetworkRequest, which cancels the task held in task
 * before starting a new one. failedGenerateTokenAttempts is shared state that limits how often a
 * token request is retried.
 */
package com.calvarix.dflowslope.android.module.base

import android.content.Context
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslope.android.networking.Subscription
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException
import com.calvarix.dflowslope.android.networking.graphql.GraphQLUtil
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.exception.MbLoginException
import com.google.gson.JsonObject
import retrofit2.HttpException

abstract class BaseNetworkRepository(private val context: Context) {
    /**
     * Holds the task most recently started by makeNetworkRequest or set through setTask. The next
     * request cancels it, and the token callbacks set it to null.
     */
    internal var task: LightWeightSafeTask? = null

    /**
     * Counts consecutive failed token requests. requestNewToken stops at 2, while a 303 in
     * handleRetrofitError or a successful token resets it to 0.
     */
    var failedGenerateTokenAttempts = 0

    fun setTask(task: LightWeightSafeTask?) {
        this.task = task
    }

    /**
     * In unit-test context the call runs synchronously and this returns null, so there is no
     * Subscription to cancel. callingMethod is what runs again after a token refresh, so it should
     * repeat this same request.
     */
    fun <R> processGraphQLApiRequest(request: String,
                                 responseDelegate: RetrofitBaseDelegate<R>,
                                 buildResponse: (JsonObject) -> R,
                                 callingMethod: () -> Unit): Subscription? {
        return DfApiClient
            .getInstance(context)
            .client
            .graphQl(request)
            .enqueueOrExecute { string, throwable ->
                handleGraphQLResponse(
                    string,
                    throwable,
                    responseDelegate,
                    buildResponse,
                    callingMethod
                )
            }
    }

    /**
     * A synchronous counterpart that calls run on the handler directly, whatever the context, and
     * returns nothing.
     */
    fun <R> executeGraphQLApiRequest(request: String,
                                     responseDelegate: RetrofitBaseDelegate<R>,
                                     buildResponse: (JsonObject) -> R,
                                     callingMethod: () -> Unit) {

        DfApiClient
            .getInstance(context)
            .client
            .graphQl(request)
            .run { string, throwable ->
                handleGraphQLResponse(
                    string,
                    throwable,
                    responseDelegate,
                    buildResponse,
                    callingMethod
                )
            }
    }

    /**
     * A non-null string means a body arrived; it is split into data and errors. A null string
     * sends the throwable down the retry and failure path.
     */
    private fun <R> handleGraphQLResponse(string: String?,
                                          throwable: Throwable?,
                                          responseDelegate: RetrofitBaseDelegate<R>,
                                          buildResponse: (JsonObject) -> R,
                                          callingMethod: () -> Unit) {
        if (string != null) {
            val (data, errors) = GraphQLUtil.parseGraphQLResponse(string)
            // Any entry in errors turns the whole response into a failure, even when data is
            // present.
            if (errors.size() > 0) {
                val graphQLException = GraphQLUtil.parseGraphQLError(errors)
                responseDelegate.failure(GraphQLException(graphQLException))
            } else {
                // success runs inside the try, so an IllegalStateException thrown by the
                // delegate's success also becomes a GraphQLException failure. Other exception
                // types propagate.
                try {
                    responseDelegate.success(buildResponse(data))
                } catch (ise: IllegalStateException) {
                    responseDelegate.failure(GraphQLException("IllegalStateException: ${ise.localizedMessage}"))
                }
            }
        } else {
            // A null body needs a non-null throwable; if both are null, the !! throws
            // NullPointerException.
            handleRetrofitError(throwable!!, responseDelegate) { callingMethod() }
        }
    }

    // Runs the call synchronously in unit tests, otherwise processes it asynchronously
    fun <R> DfCallHandler<R>.enqueueOrExecute(responseHandler: (R?, Throwable?) -> Unit): Subscription? {
        // Unit-test detection takes the context given to the constructor.
        return if (KotlinUtil.unitTestContext(context)) {
            run(responseHandler)
            null
        } else {
            process(responseHandler)
        }
    }

    // The same, with the call passed as an argument
    @JvmName("enqueueOrExecuteCall")
    fun <R> enqueueOrExecute(call: DfCallHandler<R>, responseHandler: (R?, Throwable?) -> Unit): Subscription? =
        call.enqueueOrExecute(responseHandler)

    fun makeNetworkRequest(handler: LightWeightSafeTask.CompletionHandler,
                                     webService: String,
                                     args: ArrayList<*>
    ) {
        val request: RequestJSONObject = RequestJSONObject(webService, args)
        // Cancels the earlier task, passing true for interruption, so that an older request does
        // not keep going next to the new one stored in task.
        task?.cancel(true)
        task = LightWeightSafeTask(handler)

        task?.execute(request)
                       }

    /**
     * Requests a new API token, retrying after a failure until two attempts have failed.
     */
    fun requestNewToken(responseDelegate: EmptyResponseDelegate) {
        DLog.i("BaseNetworkRepository", "requesting token")
        val handler = object: LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                DLog.i("BaseNetworkRepository", "new token acquired")
                failedGenerateTokenAttempts = 0
                // The task's result object must be the token string. A null result throws
                // NullPointerException, and a result that isn't a String throws
                // ClassCastException.
                CalvarixApp.setApiToken(result!!.getObject() as String)
                responseDelegate.success()
                task = null
            }
            override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // Trace from 0: the first failure makes the count 1 and retries, since 1 < 2. The
                // second failure makes it 2, so the next call reports failure(null). That gives
                // two attempts in all.
                failedGenerateTokenAttempts++
                DLog.i("BaseNetworkRepository", "fails: $failedGenerateTokenAttempts")
                task = null
                // Recurses with the same delegate, so only the final outcome reaches it.
                requestNewToken(responseDelegate)
            }
        }
        if (failedGenerateTokenAttempts < 2) {
            makeNetworkRequest(handler, WebService.USERSESSION.GENERATE_API_TOKEN.toString(), arrayListOf<Any?>())
                           } else {
            // The failure carries no response object.
            responseDelegate.failure(null)
                               }
                           }

    fun handleRetrofitError(throwable: Throwable,
                                      delegate: RetrofitFailureDelegate,
                                      callingMethod: () -> Unit) {
        // Only an HttpException with code 303 starts a token refresh. Any other throwable passes
        // to the delegate unchanged.
        if (throwable is HttpException && throwable.code() == 303) {
            // Resets the counter so that earlier failures don't stop this refresh, giving it up to
            // two token attempts.
            failedGenerateTokenAttempts = 0
            requestNewToken(object : EmptyResponseDelegate() {
                override fun success() {
                    callingMethod()
                                           }
                override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                    // If no token can be obtained, the caller sees MbLoginException instead of the
                    // original 303.
                    delegate.failure(MbLoginException())
                                           }
                                       })
                            } else {
            delegate.failure(throwable)
               }
           }
       }
