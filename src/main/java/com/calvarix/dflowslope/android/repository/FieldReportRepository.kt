/*
 * Creates, reads, edits and searches field reports over the network for the Android client. Most
 * methods call a client from DfApiClient whose process callback yields either a response or an
 * exception. A non-null response goes to the delegate's success; otherwise handleRetrofitError
 * gets the exception and a lambda that reissues the same call with the same arguments. retrieve
 * and editForm build a GraphQL query from nested property lists and decode one aliased section of
 * the reply with Gson. fetchDocNameFromServer and quickFind instead send JSON requests through
 * completion-handler tasks. A single instance is obtained through the companion SingletonHolder,
 * which is built with a Context.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory.ResponseJSONObject
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.networking.graphql.DfListItemProperties
import com.calvarix.dflowslope.android.networking.graphql.FieldReportProperties
import com.calvarix.dflowslope.android.networking.graphql.FieldReportQuestionProperties
import com.calvarix.dflowslope.android.networking.graphql.FieldReportRootProperties
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.GraphQLUtil
import com.calvarix.dflowslope.android.networking.graphql.ProjectProperties
import com.calvarix.dflowslope.android.networking.graphql.RelationshipProperties
import com.calvarix.dflowslope.android.networking.graphql.WorkOrderProperties
import com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport.FieldReportDetailsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport.FieldReportEditFormResponseGraphQL
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.project.fieldreport.view.adapter.MbFieldReportQfAdapter
import com.calvarix.dflowslope.mobile2.module.project.fieldreport.view.adapter.MbFieldReportQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.ApiDfRootObject
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportCreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportDefaultSearchResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportEditDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportListResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipCreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipTypeListDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipTypeSearchDto
import com.google.gson.Gson

/**
 * The constructor is private, so callers get the instance through the companion holder rather than
 * constructing one; app is kept for every later DfApiClient lookup.
 */
class FieldReportRepository private constructor(private val app: Context) : BaseNetworkRepository(app) {
    companion object : SingletonHolder<FieldReportRepository, Context>(::FieldReportRepository)

    /**
     * Wraps root and defaultId in one create DTO and hands the server's create response to the
     * delegate unchanged. The failure branch uses ex!!, so it relies on process always supplying
     * an exception whenever the response is null; otherwise it throws a NullPointerException.
     */
    fun create(root: ApiDfRootObject, defaultId: Int, responseDelegate: RetrofitBaseDelegate<MobileFieldReportCreateResponseDto>) {
        DfApiClient.getInstance(app).client
                .createFieldReport(
                        MobileFieldReportCreateDto(
                                root,
                                defaultId
                        )
                )
                .process { response, ex ->
                    if (response != null) responseDelegate.success(response)
                    else handleRetrofitError(
                            ex!!
                            , responseDelegate
                    ) { create(root, defaultId, responseDelegate) }
                }
    }

    /**
     * fieldReportId may be null and is passed to the DTO as it is. The target is rebuilt as an
     * ApiDfRootObject with its rootId passed through toInt. The retry lambda captures the original
     * target and type id, so a reissued call sends identical data.
     */
    fun createRelationship(fieldReportId: Int?, target: DfRootObject, typeListId: Int, responseDelegate: RetrofitBaseDelegate<MobileFieldReportRelationshipCreateResponseDto>) {
        DfApiClient.getInstance(app).client
                .createFieldReportRelationship(
                        MobileFieldReportRelationshipCreateDto(
                                fieldReportId,
                                ApiDfRootObject(target.root, target.rootId.toInt()),
                                typeListId
                        )
                )
                .process { response, ex ->
                    if (response != null) responseDelegate.success(response)
                    else handleRetrofitError(
                            ex!!
                            , responseDelegate
                    ) { createRelationship(fieldReportId, target, typeListId, responseDelegate) }
                }
    }

    /**
     * Loads the full detail view of one report. The property list selects the fields the query
     * returns, with nested lists selecting sub-fields of related objects such as project, work
     * order, relationships (including the type's listValue) and questions, plus three count
     * fields.
     */
    fun retrieve(fieldReportId: Int, responseDelegate: RetrofitBaseDelegate<FieldReportDetailsResponseGraphQL>) {
        val properties = listOf(
            FieldReportProperties.id,
            FieldReportProperties.name,
            FieldReportProperties.whoCreated,
            FieldReportProperties.defaultName,
            FieldReportProperties.root(
                listOf(
                    FieldReportRootProperties.id,
                    FieldReportRootProperties.root
                )
            ),
            FieldReportProperties.project(
                listOf(
                    ProjectProperties.id,
                    ProjectProperties.name,
                    ProjectProperties.altNumber,
                    ProjectProperties.divisionId
                )
            ),
            FieldReportProperties.workorder(
                listOf(
                    WorkOrderProperties.id,
                    WorkOrderProperties.formattedName
                )
            ),
            FieldReportProperties.relationships(
                listOf(
                    RelationshipProperties.target,
                    RelationshipProperties.targetId,
                    RelationshipProperties.name,
                    RelationshipProperties.type(
                        listOf(
                            DfListItemProperties.listValue
                        )
                    )
                )
            ),
            FieldReportProperties.questions(
                listOf(
                    FieldReportQuestionProperties.id,
                    FieldReportQuestionProperties.question,
                    FieldReportQuestionProperties.type,
                    FieldReportQuestionProperties.answer,
                    FieldReportQuestionProperties.selectAnswers,
                    FieldReportQuestionProperties.documentCount,
                    FieldReportQuestionProperties.authorizedBy,
                    FieldReportQuestionProperties.siteTagCount,
                    FieldReportQuestionProperties.comments
                )
            ),
            FieldReportProperties.eventsCount,
            FieldReportProperties.correspondenceCount,
            FieldReportProperties.locksCount
        )

        // Names the root query field "fieldReport" with a single id argument. The adapter's alias
        // is read again below to locate this query's result inside the reply body.
        val requestAdapter = GraphQLRequestAdapter(
            "fieldReport",
            params = GraphQLParamList(
                params = GraphQLParam(
                    key = "id",
                    value = fieldReportId
                )
            ),
            properties = properties
        )

        // generate accepts a list of adapters, so several queries could share one request; here
        // the list holds only this one.
        val queryString = GraphQLRequestBuilder.generate(listOf(requestAdapter))

        DfApiClient.getInstance(app).client
                .graphQl(queryString)
                .process { response, ex ->
                    if (response != null) {
                        // The reply is split into the data body and the errors array, and errors
                        // are checked before the body is touched.
                        val (body, errors) = GraphQLUtil.parseGraphQLResponse(response)
                        // Any GraphQL error fails the whole call, even if the body also carries
                        // data; the errors are folded into one message for a GraphQLException.
                        if (errors.size() > 0) {
                            val error = GraphQLUtil.parseGraphQLError(errors)
                            responseDelegate.failure(GraphQLException(error))
                        } else {
                            try {
                                val gson = Gson()
                                // Looks up the result under the adapter's alias, which alias!!
                                // assumes is set, and maps it onto the details model with a fresh
                                // Gson instance.
                                val responseGraphQL = gson.fromJson(body.getAsJsonObject(requestAdapter.alias!!), FieldReportDetailsResponseGraphQL::class.java)
                                responseDelegate.success(responseGraphQL)
                            } catch (ex: IllegalStateException) {
                                // Only IllegalStateException is turned into a delegate failure,
                                // with its message prefixed by the exception name; other
                                // exceptions thrown while decoding are not caught here.
                                responseDelegate.failure(GraphQLException("IllegalStateException: ${ex.localizedMessage}"))
                            }
                        }
                    } else handleRetrofitError(
                            ex!!
                            , responseDelegate
                    ) {
                        // A reissued call reruns the whole method, so the property list and query
                        // string are rebuilt rather than reused.
                        retrieve(
                                fieldReportId
                                , responseDelegate
                        )
                    }
                }
    }
    
    /**
     * Loads the data an edit form needs. Compared with retrieve, it leaves out relationships and
     * the three counts, and asks for selectOptions, required and authorizedAt on each question.
     * The query building, error checks and decoding follow the same steps as retrieve.
     */
    fun editForm(fieldReportId: Int, responseDelegate: RetrofitBaseDelegate<FieldReportEditFormResponseGraphQL>) {
        val properties = listOf(
            FieldReportProperties.id,
            FieldReportProperties.name,
            FieldReportProperties.whoCreated,
            FieldReportProperties.defaultName,
            FieldReportProperties.root(
                listOf(
                    FieldReportRootProperties.id,
                    FieldReportRootProperties.root
                )
            ),
            FieldReportProperties.project(
                listOf(
                    ProjectProperties.id,
                    ProjectProperties.name,
                    ProjectProperties.altNumber,
                    ProjectProperties.divisionId
                )
            ),
            FieldReportProperties.workorder(
                listOf(
                    WorkOrderProperties.id,
                    WorkOrderProperties.formattedName
                )
            ),
            FieldReportProperties.questions(
                listOf(
                    FieldReportQuestionProperties.id,
                    FieldReportQuestionProperties.question,
                    FieldReportQuestionProperties.type,
                    FieldReportQuestionProperties.answer,
                    FieldReportQuestionProperties.selectAnswers,
                    FieldReportQuestionProperties.selectOptions,
                    FieldReportQuestionProperties.required,
                    FieldReportQuestionProperties.documentCount,
                    FieldReportQuestionProperties.authorizedAt,
                    FieldReportQuestionProperties.authorizedBy,
                    FieldReportQuestionProperties.siteTagCount,
                    FieldReportQuestionProperties.comments
                )
            )
        )
        
        // Built the same way as in retrieve: root field "fieldReport" with the id argument, and
        // the alias is used later to find the result.
        val requestAdapter = GraphQLRequestAdapter(
            "fieldReport",
            params = GraphQLParamList(
                params = GraphQLParam(
                    key = "id",
                    value = fieldReportId
                )
            ),
            properties = properties
        )
        
        val queryString = GraphQLRequestBuilder.generate(listOf(requestAdapter))
        
        DfApiClient.getInstance(app).client
                .graphQl(queryString)
                .process { response, ex ->
                    if (response != null) {
                        val (body, errors) = GraphQLUtil.parseGraphQLResponse(response)
                        if (errors.size() > 0) {
                            val error = GraphQLUtil.parseGraphQLError(errors)
                            responseDelegate.failure(GraphQLException(error))
                        } else {
                            try {
                                val gson = Gson()
                                // Decodes into the edit-form model instead of the details model;
                                // this is the only difference from the decoding step in retrieve.
                                val responseGraphQL = gson.fromJson(body.getAsJsonObject(requestAdapter.alias!!), FieldReportEditFormResponseGraphQL::class.java)
                                responseDelegate.success(responseGraphQL)
                            } catch (ex: IllegalStateException) {
                                responseDelegate.failure(GraphQLException("IllegalStateException: ${ex.localizedMessage}"))
                            }
                        }
                    } else handleRetrofitError(
                            ex!!
                            , responseDelegate
                    ) {
                        editForm(
                                fieldReportId
                                , responseDelegate
                        )
                    }
                }
    }

    /**
     * form.id is sent both as a separate argument and inside the form. Only the id from the
     * server's response reaches the delegate, not the rest of the response.
     */
    fun edit(form: MobileFieldReportEditDto, responseDelegate: RetrofitBaseDelegate<Int>) {
        DfApiClient.getInstance(app).client
                .editFieldReport(
                        form.id,
                        form
                )
                .process { response, ex ->
                    if (response != null) responseDelegate.success(response.id)
                    else handleRetrofitError(
                            ex!!
                            , responseDelegate
                    ) { edit(form, responseDelegate) }
                }
    }

    /**
     * Searches by the owning root object, sending its root name and its rootId passed through
     * toInt as two separate arguments rather than a DTO.
     */
    fun search(root: DfRootObject, responseDelegate: RetrofitBaseDelegate<MobileFieldReportListResponseDto>) {
        DfApiClient.getInstance(app).client
                .searchFieldReports(root.root, root.rootId.toInt())
                .process { response, ex ->
                    if (response != null) responseDelegate.success(response)
                    else handleRetrofitError(
                            ex!!
                            , responseDelegate
                    ) { search(root, responseDelegate) }
                }
    }

    /**
     * Takes no input and passes the defaults search response through unchanged; the retry lambda
     * reissues the same parameterless call.
     */
    fun searchDefaults(responseDelegate: RetrofitBaseDelegate<MobileFieldReportDefaultSearchResponseDto>) {
        DfApiClient.getInstance(app).client
                .searchFieldReportDefaults()
                .process { response, ex ->
                    if (response != null) responseDelegate.success(response)
                    else handleRetrofitError(
                            ex!!
                            , responseDelegate
                    ) { searchDefaults(responseDelegate) }
                }
    }

    /**
     * listName may be null and is wrapped in the search DTO unchanged, so a null name is sent to
     * the server as part of the request.
     */
    fun searchRelationshipTypes(listName: String?, responseDelegate: RetrofitBaseDelegate<MobileFieldReportRelationshipTypeListDto>) {
        DfApiClient.getInstance(app).client
                .searchFieldReportRelationshipTypes(
                        MobileFieldReportRelationshipTypeSearchDto(listName)
                )
                .process { response, ex ->
                    if (response != null) responseDelegate.success(response)
                    else handleRetrofitError(
                            ex!!
                            , responseDelegate
                    ) { searchRelationshipTypes(listName, responseDelegate) }
                }
    }

    /**
     * Does not use the client or handleRetrofitError. It sends a request naming the
     * GENERATE_FIELD_REPORT_REPORT service with the report id as its only argument, and failures
     * pass the raw response object to the delegate with no retry.
     */
    fun fetchDocNameFromServer(fieldReportId: Int, responseDelegate: BaseDelegate<String>) {
        val requestObject = RequestJSONObject(
                WebService.FIELDREPORT.GENERATE_FIELD_REPORT_REPORT.toString(),
                arrayListOf(fieldReportId))

        val handler = object : HeavyWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(responseObject: ResponseJSONObject?) {
                // Assumes a non-null response whose payload is a String; a null response or any
                // other payload type throws inside the handler instead of reaching failure.
                val result = responseObject!!.`object` as String
                responseDelegate.success(result)
            }

            override fun onTaskFailure(responseObject: ResponseJSONObject?) {
                responseDelegate.failure(responseObject)
            }
        }
        // A new task is made for each call, and the handler is registered before execute so it is
        // in place when the task finishes.
        val task = HeavyWeightSafeTask()
        task.registerCompletionHdlr(handler)
        task.execute(requestObject)
    }

    /**
     * Runs a paged quick-find search through makeNetworkRequest, and the result is decoded with
     * Jackson instead of Gson.
     */
    fun quickFind(query: String, includeClosed: Boolean, filter: MbFieldReportQfFilterAdapter, responseDelegate: BaseDelegate<PagedResult<MbFieldReportQfAdapter>>) {
        val endPoint: String = WebService.FIELDREPORT.FR_QUICK_FIND.toString()

        val completionHandler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(responseObject: ResponseJSONObject?) {
                val mapper = CalvarixApp.getJacksonObjectMapper()
                // Builds the type PagedResult<MbFieldReportQfAdapter> so convertValue maps each
                // item in the page to the adapter class rather than leaving it as a generic map.
                val type = mapper.typeFactory.constructParametrizedType(PagedResult::class.java, PagedResult::class.java, MbFieldReportQfAdapter::class.java)
                // responseObject!! assumes a response is always supplied on completion; the
                // payload object is converted, not parsed from a string.
                val result: PagedResult<MbFieldReportQfAdapter> = mapper.convertValue(responseObject!!.`object`, type)

                responseDelegate.success(result)
                // task is set to null after success and also after failure, so both outcomes leave
                // it cleared once the delegate has been told.
                task = null
            }

            override fun onTaskFailure(responseObject: ResponseJSONObject?) {
                responseDelegate.failure(responseObject)
                task = null
            }
        }

        // The payload is positional and its order (query, filter, includeClosed) differs from the
        // method's parameter order; the list is typed Any? so mixed types fit in one list.
        val payload = arrayListOf<Any?>(query, filter, includeClosed)

        // makeNetworkRequest is given the handler, endpoint and payload; the handler above is the
        // only path by which the result reaches responseDelegate.
        makeNetworkRequest(completionHandler, endPoint, payload)
    }
}
