/*
 * Fetches and changes site tags on the server, either through GraphQL queries or through dedicated
 * client endpoints, and reports results to a RetrofitBaseDelegate. Each query method builds a list
 * of GraphQLRequestAdapter and turns it into one request string with GraphQLRequestBuilder. It
 * sends that string through the shared DfApiClient, splits the reply into data and errors with
 * GraphQLUtil, and deserializes each adapter's alias entry with Gson. Create, edit, relocate and
 * delete skip GraphQL and pass the typed result straight to the delegate. Every method sends
 * network failures to the inherited handleRetrofitError, together with a lambda that repeats the
 * same call.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.networking.graphql.DocumentProperties
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.GraphQLUtil
import com.calvarix.dflowslope.android.networking.graphql.NameProperties
import com.calvarix.dflowslope.android.networking.graphql.PagedProperties
import com.calvarix.dflowslope.android.networking.graphql.SiteTagBuildingProperties
import com.calvarix.dflowslope.android.networking.graphql.SiteTagDefaultProperties
import com.calvarix.dflowslope.android.networking.graphql.SiteTagProperties
import com.calvarix.dflowslope.android.networking.graphql.SiteTagRootProperties
import com.calvarix.dflowslope.android.networking.graphql.SiteTagSubtypeProperties
import com.calvarix.dflowslope.android.networking.graphql.SiteTagTypeProperties
import com.calvarix.dflowslope.android.networking.graphql.SiteTagTypeSubtypeProperties
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagBuildingsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagDefaultSearchResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagDocumentSearchResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagNameResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagSearchResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagTypeSearchResponseGraphQL
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject.Root
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.list.DfListItemSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagBuildingLocationSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagDefaultSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagDocSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagNameDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagSystemDefaultSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileSiteTagCreateDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileSiteTagEditDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileSiteTagRelocateDto
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Holds only the Context, which goes to the base class and is used on every call to look up the
 * DfApiClient. No request state is kept between calls, so the methods can be called in any order.
 * The constructor is private, so instances come only through the companion object.
 */
class SiteTagRepository private constructor(private val app: Context) : BaseNetworkRepository(app) {

    /**
     * Sends one GraphQL request with three root fields: a page of site tags matching
     * siteTagParams, the id and formatted name of the object identified by nameParams, and the
     * building locations matching buildingParams. On success the delegate receives a Triple in
     * that same order, and the order of graphQlAdapters is what ties each index to its Triple
     * slot.
     */
    fun retrieve(siteTagParams: MobileGraphQLSiteTagSearchDto,
                 nameParams: MobileGraphQLSiteTagNameDto,
                 buildingParams: MobileGraphQLSiteTagBuildingLocationSearchDto,
                 responseDelegate: RetrofitBaseDelegate<Triple<PagedResponseGraphQL<SiteTagSearchResponseGraphQL>, SiteTagNameResponseGraphQL, ArrayList<SiteTagBuildingsResponseGraphQL>>>) {
        // Query namespace holding the name of the site tag's root object
        val rootName = when (siteTagParams.root.root) {
            // Compares the string form of each Root enum constant with siteTagParams.root.root.
            // For example, a value equal to Root.WORKORDER.toString() selects the workOrder query
            // field. Any other value falls through to the empty string, which is still used as the
            // second adapter's root.
            Root.PROJECT.toString() -> "project"
            Root.FIELDREPORTITEM.toString() -> "fieldReportItem"
            Root.WORKORDER.toString() -> "workOrder"
            Root.CHECKLIST_ITEM.toString() -> "workOrderChecklistItem"
            Root.BUILDING.toString() -> "building"
            else -> ""
        }
        // Indices 0, 1 and 2 of this list are read back by position when the reply is parsed, so
        // reordering or inserting adapters here must be matched in the alias lookups and the
        // Triple below. The site tag search sends stRow 0 and limit 50, so at most 50 matches are
        // requested and no further page is fetched here. The nested subTypes field is filtered
        // with DfListItemSearchDto(active = true).
        val graphQlAdapters: List<GraphQLRequestAdapter> = listOf(
                GraphQLRequestAdapter(
                        root = "siteTagSearch",
                        params = GraphQLParamList(listOf(
                                GraphQLParam("stRow", 0),
                                GraphQLParam("limit", 50),
                                GraphQLParam("params", siteTagParams.toGraphQLParams()),
                        )),
                        properties = listOf(
                                PagedProperties.dtos(listOf(
                                        SiteTagProperties.id,
                                        SiteTagProperties.root(listOf(SiteTagRootProperties.id, SiteTagRootProperties.root, SiteTagRootProperties.formattedName)),
                                        SiteTagProperties.lat,
                                        SiteTagProperties.lng,
                                        SiteTagProperties.title,
                                        SiteTagProperties.label,
                                        SiteTagProperties.comments,
                                        SiteTagProperties.type(listOf(SiteTagTypeSubtypeProperties.id, SiteTagTypeSubtypeProperties.value, SiteTagTypeProperties.subTypes(listOf(SiteTagSubtypeProperties.id, SiteTagSubtypeProperties.value), DfListItemSearchDto(active = true)))),
                                        SiteTagProperties.subType(listOf(SiteTagTypeSubtypeProperties.id, SiteTagTypeSubtypeProperties.value))
                                ))
                        )
                ),
                GraphQLRequestAdapter(
                        root = rootName,
                        params = GraphQLParamList(
                                GraphQLParam("id", nameParams.id)
                        ),
                        properties = listOf(
                                NameProperties.id,
                                NameProperties.formattedName
                        )
                ),
                GraphQLRequestAdapter(
                        root = "siteTagBuildingLocations",
                        params = GraphQLParamList(
                                GraphQLParam("params", buildingParams.toGraphQLParams())
                                ),
                        properties = listOf(
                                SiteTagBuildingProperties.id,
                                SiteTagBuildingProperties.lat,
                                SiteTagBuildingProperties.lng,
                                )
                ),
        )

        // All three adapters go into a single request string, so the three fields travel in one
        // HTTP call and are reported together.
        val request: String = GraphQLRequestBuilder.generate(graphQlAdapters)
        // The process callback delivers either a response or a Throwable. The branch below treats
        // a null response as a transport failure and expects error to be non-null in that case.
        DfApiClient.getInstance(app).client.graphQl(request).process { response, error: Throwable? ->
            if (response != null) {
                // parseGraphQLResponse splits the reply into the data object and the errors array.
                // Errors are checked first, and data is read only when that array is empty.
                val (data, errors) = GraphQLUtil.parseGraphQLResponse(response)
                // Any entry in the errors array fails the whole call, even if data holds results
                // for some fields. The entries are converted by parseGraphQLError into the
                // GraphQLException message.
                if (errors.size() > 0) {
                    responseDelegate.failure(GraphQLException(GraphQLUtil.parseGraphQLError(errors)))
                } else {
                    try {
                        val gson = Gson()
                        // Each field is read from data under its adapter's alias, which is
                        // asserted non-null with !!. Only IllegalStateException and
                        // JsonSyntaxException are caught below, so other exceptions from this
                        // block do not become a delegate failure.
                        val siteTagObj = data.getAsJsonObject(graphQlAdapters[0].alias!!)
                        // An anonymous TypeToken subclass keeps the generic argument at runtime.
                        // Gson needs it to build PagedResponseGraphQL with
                        // SiteTagSearchResponseGraphQL elements instead of untyped maps.
                        val siteTagSearchPageType = object : TypeToken<PagedResponseGraphQL<SiteTagSearchResponseGraphQL>>() {}.type
                        val nameObj: JsonObject = data.getAsJsonObject(graphQlAdapters[1].alias!!)
                        val nameType = object : TypeToken<SiteTagNameResponseGraphQL>() {}.type
                        val nameResponse: SiteTagNameResponseGraphQL = gson.fromJson(nameObj, nameType)
                        // Building locations come back as a JSON array rather than an object,
                        // hence getAsJsonArray and an ArrayList target type.
                        val buildingsArr: JsonArray = data.getAsJsonArray(graphQlAdapters[2].alias!!)
                        val buildingsType = object : TypeToken<ArrayList<SiteTagBuildingsResponseGraphQL>>() {}.type
                        val buildings: ArrayList<SiteTagBuildingsResponseGraphQL> = gson.fromJson(buildingsArr, buildingsType)
                        // The site tag page is deserialized only here, after the name and the
                        // buildings. A parse error in any of the three fields therefore stops
                        // execution before success is called.
                        val complexResponse: Triple<PagedResponseGraphQL<SiteTagSearchResponseGraphQL>, SiteTagNameResponseGraphQL, ArrayList<SiteTagBuildingsResponseGraphQL>> = Triple(gson.fromJson(siteTagObj, siteTagSearchPageType), nameResponse, buildings)
                        responseDelegate.success(complexResponse)
                    } catch (e: IllegalStateException) {
                        // Both catches put the exception kind as a text prefix before its
                        // localized message, so the delegate receives a GraphQLException in either
                        // case.
                        responseDelegate.failure(GraphQLException("IllegalStateException: " + e.localizedMessage))
                    } catch (e: JsonSyntaxException) {
                        responseDelegate.failure(GraphQLException("JsonSyntaxException: " + e.localizedMessage))
                    }
                }
            } else {
                // The lambda re-runs retrieve with the original arguments, which rebuilds the
                // whole request from scratch. Whether and when it runs is decided inside
                // handleRetrofitError.
                handleRetrofitError(error!!, responseDelegate) {
                    retrieve(siteTagParams, nameParams, buildingParams, responseDelegate)
                }
            }
        }
    }

    /**
     * Loads the active site tag types together with their active subtypes. With stRow 0 and a
     * limit of 100000, it asks for up to 100000 entries in a single page instead of paging through
     * them.
     */
    fun searchTypes(responseDelegate: RetrofitBaseDelegate<PagedResponseGraphQL<SiteTagTypeSearchResponseGraphQL>>) {
        val graphQlAdapters: List<GraphQLRequestAdapter> = listOf(
                GraphQLRequestAdapter(
                        root = "siteTagTypeSearch",
                        params = GraphQLParamList(listOf(
                                GraphQLParam("params", DfListItemSearchDto(active = true).toGraphQLParams()),
                                GraphQLParam("stRow", 0),
                                GraphQLParam("limit", 100000),
                        )),
                        properties = listOf(
                                PagedProperties.dtos(listOf(
                                        SiteTagTypeProperties.id,
                                        SiteTagTypeProperties.value,
                                        SiteTagTypeProperties.subTypes(listOf(SiteTagSubtypeProperties.id, SiteTagSubtypeProperties.value), DfListItemSearchDto(active = true))
                                ))
                        )
                )
        )

        val request: String = GraphQLRequestBuilder.generate(graphQlAdapters)
        DfApiClient.getInstance(app).client.graphQl(request).process { response, error: Throwable? ->
            if (response != null) {
                val (data, errors) = GraphQLUtil.parseGraphQLResponse(response)
                if (errors.size() > 0) {
                    responseDelegate.failure(GraphQLException(GraphQLUtil.parseGraphQLError(errors)))
                } else {
                    try {
                        val gson = Gson()
                        // Only one adapter is sent, so index 0 is the only alias to read. The
                        // paged wrapper is deserialized whole and passed to the delegate.
                        val pagedObj = data.getAsJsonObject(graphQlAdapters[0].alias!!)
                        val type = object : TypeToken<PagedResponseGraphQL<SiteTagTypeSearchResponseGraphQL>>() {}.type
                        val siteTagSearchPage: PagedResponseGraphQL<SiteTagTypeSearchResponseGraphQL> = gson.fromJson(pagedObj, type)
                        responseDelegate.success(siteTagSearchPage)
                    } catch (e: IllegalStateException) {
                        responseDelegate.failure(GraphQLException("IllegalStateException: " + e.localizedMessage))
                    } catch (e: JsonSyntaxException) {
                        responseDelegate.failure(GraphQLException("JsonSyntaxException: " + e.localizedMessage))
                    }
                }
            } else {
                handleRetrofitError(error!!, responseDelegate) {
                    searchTypes(responseDelegate)
                }
            }
        }
    }

    /**
     * Fetches two lists of type and subtype id pairs in one request: defaults matching userParams,
     * and system defaults selected by MobileGraphQLSiteTagSystemDefaultSearchDto(true). The Pair
     * passed to success holds the userParams result first and the system result second, following
     * the adapter order.
     */
    fun searchTypeSubtypeDefaults(userParams: MobileGraphQLSiteTagDefaultSearchDto, responseDelegate: RetrofitBaseDelegate<Pair<PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>, PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>>>) {
        // Both adapters query the same siteTagDefaultSearch field with different arguments.
        // GraphQL does not allow two fields with one response name and different arguments in a
        // single selection. The second adapter therefore carries the explicit alias
        // siteTagDefaultSearch2, and its result is read back under that key.
        val graphQlAdapters: List<GraphQLRequestAdapter> = listOf(
                GraphQLRequestAdapter(
                        root = "siteTagDefaultSearch",
                        params = GraphQLParamList(listOf(
                                GraphQLParam("params", userParams.toGraphQLParams()),
                                GraphQLParam("stRow", 0),
                                GraphQLParam("limit", 100000),
                        )),
                        properties = listOf(
                                PagedProperties.dtos(listOf(
                                        SiteTagDefaultProperties.typeId,
                                        SiteTagDefaultProperties.subTypeId,
                                ))
                        )
                ),
                GraphQLRequestAdapter(
                        root = "siteTagDefaultSearch",
                        alias = "siteTagDefaultSearch2",
                        params = GraphQLParamList(listOf(
                                GraphQLParam("params", MobileGraphQLSiteTagSystemDefaultSearchDto(true).toGraphQLParams()),
                                GraphQLParam("stRow", 0),
                                GraphQLParam("limit", 100000),
                        )),
                        properties = listOf(
                                PagedProperties.dtos(listOf(
                                        SiteTagDefaultProperties.typeId,
                                        SiteTagDefaultProperties.subTypeId,
                                ))
                        )
                ),
        )

        val request: String = GraphQLRequestBuilder.generate(graphQlAdapters)
        DfApiClient.getInstance(app).client.graphQl(request).process { response, error: Throwable? ->
            if (response != null) {
                val (data, errors) = GraphQLUtil.parseGraphQLResponse(response)
                if (errors.size() > 0) {
                    responseDelegate.failure(GraphQLException(GraphQLUtil.parseGraphQLError(errors)))
                } else {
                    try {
                        val gson = Gson()
                        val userTypeSubtypeDefaultObj = data.getAsJsonObject(graphQlAdapters[0].alias!!)
                        val userType = object : TypeToken<PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>>() {}.type

                        // Index 1 is the system-default adapter. Both halves use the same
                        // TypeToken shape, so userType and sysType describe identical types.
                        val defaultObj = data.getAsJsonObject(graphQlAdapters[1].alias!!)
                        val sysType = object : TypeToken<PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>>() {}.type
                        // gson.fromJson runs on the user object first, so if the user half fails
                        // to parse, the system half is never decoded and failure is reported
                        // instead.
                        val complexResponse: Pair<PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>, PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>> = Pair(gson.fromJson(userTypeSubtypeDefaultObj, userType), gson.fromJson(defaultObj, sysType))
                        responseDelegate.success(complexResponse)
                    } catch (e: IllegalStateException) {
                        responseDelegate.failure(GraphQLException("IllegalStateException: " + e.localizedMessage))
                    } catch (e: JsonSyntaxException) {
                        responseDelegate.failure(GraphQLException("JsonSyntaxException: " + e.localizedMessage))
                    }
                }
            } else {
                handleRetrofitError(error!!, responseDelegate) {
                    searchTypeSubtypeDefaults(userParams, responseDelegate)
                }
            }
        }
    }

    /**
     * Loads one site tag by id with the same scalar fields as the search in retrieve, plus its
     * type with active subtypes. This field returns the site tag object itself rather than a page,
     * so it is decoded straight into SiteTagSearchResponseGraphQL.
     */
    fun getInfo(id: Int, responseDelegate: RetrofitBaseDelegate<SiteTagSearchResponseGraphQL>) {
        // sanitizeProjectFieldReports is sent as false on every call, and the id is passed through
        // unchanged.
        val graphQlAdapters: List<GraphQLRequestAdapter> = listOf(
                GraphQLRequestAdapter(
                        root = "siteTag",
                        params = GraphQLParamList(listOf(
                                GraphQLParam("id", id),
                                GraphQLParam("sanitizeProjectFieldReports", false),
                        )),
                        properties = listOf(
                                SiteTagProperties.id,
                                SiteTagProperties.root(listOf(SiteTagRootProperties.id, SiteTagRootProperties.root, SiteTagRootProperties.formattedName)),
                                SiteTagProperties.lat,
                                SiteTagProperties.lng,
                                SiteTagProperties.title,
                                SiteTagProperties.label,
                                SiteTagProperties.comments,
                                SiteTagProperties.type(listOf(SiteTagTypeProperties.id, SiteTagTypeProperties.value, SiteTagTypeProperties.subTypes(listOf(SiteTagSubtypeProperties.id, SiteTagSubtypeProperties.value), DfListItemSearchDto(active = true)))),
                                SiteTagProperties.subType(listOf(SiteTagTypeSubtypeProperties.id, SiteTagTypeSubtypeProperties.value))

                        )
                )
        )

        val request: String = GraphQLRequestBuilder.generate(graphQlAdapters)
        DfApiClient.getInstance(app).client.graphQl(request).process { response, error: Throwable? ->
            if (response != null) {
                val (data, errors) = GraphQLUtil.parseGraphQLResponse(response)
                if (errors.size() > 0) {
                    responseDelegate.failure(GraphQLException(GraphQLUtil.parseGraphQLError(errors)))
                } else {
                    try {
                        val gson = Gson()
                        val pagedObj: JsonObject = data.getAsJsonObject(graphQlAdapters[0].alias!!)
                        val type = object : TypeToken<SiteTagSearchResponseGraphQL>() {}.type
                        val singleResponse: SiteTagSearchResponseGraphQL = gson.fromJson(pagedObj, type)
                        responseDelegate.success(singleResponse)
                    } catch (e: IllegalStateException) {
                        responseDelegate.failure(GraphQLException("IllegalStateException: " + e.localizedMessage))
                    } catch (e: JsonSyntaxException) {
                        responseDelegate.failure(GraphQLException("JsonSyntaxException: " + e.localizedMessage))
                    }
                }
            } else {
                handleRetrofitError(error!!, responseDelegate) {
                    getInfo(id, responseDelegate)
                }
            }
        }
    }

    /**
     * Counts the documents matching params without downloading them: limit 0 together with the
     * single resultSize property asks only for the total. The count arrives wrapped in
     * SiteTagDocumentSearchResponseGraphQL.
     */
    fun getDocCount(params: MobileGraphQLSiteTagDocSearchDto, responseDelegate: RetrofitBaseDelegate<SiteTagDocumentSearchResponseGraphQL>) {
        val graphQlAdapters: List<GraphQLRequestAdapter> = listOf(
                GraphQLRequestAdapter(
                        root = "documentSearch",
                        params = GraphQLParamList(listOf(
                                GraphQLParam("params", params.toGraphQLParams()),
                                GraphQLParam("stRow", 0),
                                GraphQLParam("limit", 0),
                        )),
                        properties = listOf(
                                DocumentProperties.resultSize
                        )
                ),
        )

        val request: String = GraphQLRequestBuilder.generate(graphQlAdapters)
        DfApiClient.getInstance(app).client.graphQl(request).process { response, error: Throwable? ->
            if (response != null) {
                val (data, errors) = GraphQLUtil.parseGraphQLResponse(response)
                if (errors.size() > 0) {
                    responseDelegate.failure(GraphQLException(GraphQLUtil.parseGraphQLError(errors)))
                } else {
                    try {
                        val gson = Gson()
                        val docCountObj: JsonObject = data.getAsJsonObject(graphQlAdapters[0].alias!!)
                        val docCountType = object : TypeToken<SiteTagDocumentSearchResponseGraphQL>() {}.type
                        val docCount: SiteTagDocumentSearchResponseGraphQL = gson.fromJson(docCountObj, docCountType)
                        responseDelegate.success(docCount)
                    } catch (e: IllegalStateException) {
                        responseDelegate.failure(GraphQLException("IllegalStateException: " + e.localizedMessage))
                    } catch (e: JsonSyntaxException) {
                        responseDelegate.failure(GraphQLException("JsonSyntaxException: " + e.localizedMessage))
                    }
                }
            } else {
                handleRetrofitError(error!!, responseDelegate) {
                    getDocCount(params, responseDelegate)
                }
            }
        }
    }

    /**
     * Creates a site tag through a dedicated client endpoint rather than GraphQL, so there is no
     * errors array to inspect. A non-null CreateResponseDto counts as success. Anything else goes
     * through handleRetrofitError with a retry lambda that resends the same form.
     */
    fun create(form: MobileSiteTagCreateDto, responseDelegate: RetrofitBaseDelegate<CreateResponseDto>) {
        DfApiClient.getInstance(app).client.createSiteTag(form).process { result: CreateResponseDto?, error: Throwable? ->
            if (result != null) {
                responseDelegate.success(result)
            } else {
                handleRetrofitError(error!!, responseDelegate) {
                    create(form, responseDelegate)
                }
            }
        }
    }

    /**
     * Follows the same flow as create against the edit endpoint for the given id, and a repeat
     * resends the identical form for that id.
     */
    fun edit(id: Int, form: MobileSiteTagEditDto, responseDelegate: RetrofitBaseDelegate<EditResponseDto>) {
        DfApiClient.getInstance(app).client.editSiteTag(id, form).process { result: EditResponseDto?, error: Throwable? ->
            if (result != null) {
                responseDelegate.success(result)
            } else {
                handleRetrofitError(error!!, responseDelegate) {
                    edit(id, form, responseDelegate)
                }
            }
        }
    }

    /**
     * Moves an existing site tag using MobileSiteTagRelocateDto and shares the EditResponseDto
     * result type with edit and delete. A null result follows the same retry path through
     * handleRetrofitError.
     */
    fun relocate(id: Int, form: MobileSiteTagRelocateDto, responseDelegate: RetrofitBaseDelegate<EditResponseDto>) {
        DfApiClient.getInstance(app).client.relocateSiteTag(id, form).process { result: EditResponseDto?, error: Throwable? ->
            if (result != null) {
                responseDelegate.success(result)
            } else {
                handleRetrofitError(error!!, responseDelegate) {
                    relocate(id, form, responseDelegate)
                }
            }
        }
    }

    /**
     * Deletes by id alone, with no form body, and again returns EditResponseDto. A repeat through
     * handleRetrofitError sends the same delete for the same id.
     */
    fun delete(id: Int, responseDelegate: RetrofitBaseDelegate<EditResponseDto>) {
        DfApiClient.getInstance(app).client.deleteSiteTag(id).process { result: EditResponseDto?, error: Throwable? ->
            if (result != null) {
                responseDelegate.success(result)
            } else {
                handleRetrofitError(error!!, responseDelegate) {
                    delete(id, responseDelegate)
                }
            }
        }
    }

    /**
     * Passes the private constructor reference to SingletonHolder, keyed on Context, so the
     * companion is the only code outside the class that can create a repository.
     */
    companion object : SingletonHolder<SiteTagRepository, Context>(::SiteTagRepository)

}
