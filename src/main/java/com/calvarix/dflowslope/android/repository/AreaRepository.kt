/*
 * Sends Area create and edit forms to the API and loads, through batched GraphQL queries, the data
 * an Area form needs: one area, the custom field definitions, and every pick list and unit list.
 * Each public method builds its request, sends it through the client obtained from DfApiClient,
 * and answers through a RetrofitBaseDelegate, calling either success or failure. The GraphQL
 * methods follow one sequence: describe each query as a GraphQLRequestAdapter, turn the adapters
 * into one query with GraphQLRequestBuilder.generate, split the reply into data and errors, and
 * then read each adapter's data by its alias with Gson. Transport failures go to
 * handleRetrofitError together with a lambda that repeats the same call with the same arguments.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.networking.graphql.AreaProperties
import com.calvarix.dflowslope.android.networking.graphql.CompanyProperties
import com.calvarix.dflowslope.android.networking.graphql.CustomFieldAnswerProperties
import com.calvarix.dflowslope.android.networking.graphql.CustomFieldProperties
import com.calvarix.dflowslope.android.networking.graphql.CustomFieldSelectOptionsProperties
import com.calvarix.dflowslope.android.networking.graphql.DfListProperties
import com.calvarix.dflowslope.android.networking.graphql.DfListSubtypeProperties
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLProperty
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.GraphQLUtil
import com.calvarix.dflowslope.android.networking.graphql.PagedProperties
import com.calvarix.dflowslope.android.networking.graphql.UnitProperties
import com.calvarix.dflowslope.android.networking.graphql.model.building.area.AreaResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.building.area.AreaUnitsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.building.area.HeightUnitsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.building.area.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.customfields.CustomFieldSearchResponseGraphQL
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.customfields.MobileGraphQLCustomFieldSearchDTO
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.list.DfListItemSearchDto
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.building.area.MobileAreaCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.building.area.MobileAreaEditDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Repository for getting data for an Area form
 */
class AreaRepository private constructor(private val app: Context): BaseNetworkRepository(app) {
    /**
     * The constructor is private, so callers get an instance only through this companion, which
     * receives the constructor reference and the Context it needs.
     */
    companion object : SingletonHolder<AreaRepository, Context>(::AreaRepository)

    /**
     * Posts the create form in one REST call and passes the server's CreateResponseDto to the
     * delegate unchanged.
     */
    fun create(form: MobileAreaCreateDto, responseDelegate: RetrofitBaseDelegate<CreateResponseDto>) {
        DfApiClient.getInstance(app)
            .client
            .createArea(form)
            .process { response, exception ->
                if (response != null) {
                    // A non-null response counts as success here, and its contents are not checked
                    // before they are handed on.
                    responseDelegate.success(response)
                } else {
                    // When response is null, the !! requires the callback to supply a non-null
                    // exception. The lambda re-runs create with the same form and delegate, so if
                    // the error handler invokes it, the whole request is sent again.
                    handleRetrofitError(exception!!, responseDelegate) { create(form, responseDelegate) }
                }
            }
    }

    /**
     * Sends the edit form for the area with the given id. The client call takes the id first and
     * the form second, which is the reverse of this method's parameter order.
     */
    fun edit(form: MobileAreaEditDto, id: Int, responseDelegate: RetrofitBaseDelegate<EditResponseDto>) {

        DfApiClient.getInstance(app)
            .client
            .editArea(id, form)
            .process { response, exception ->
                if (response != null) {
                    // The EditResponseDto is passed on as received.
                    responseDelegate.success(response)
                } else {
                    // The lambda captures form, id and delegate, so a repeated call edits the same
                    // record with the same data.
                    handleRetrofitError(exception!!, responseDelegate) { edit(form, id, responseDelegate) }
                }
            }
    }

    /**
     * Loads one area for the edit form in a single GraphQL query named "area". The query also
     * returns the contractor's id and name and every custom field with its select options and any
     * saved answers, so one round trip fills the whole form.
     */
    fun getArea(id: Int, responseDelegate: RetrofitBaseDelegate<AreaResponseGraphQL.AreaFormResponseGraphQL>) {
        // The id is the only argument to the query; the server chooses which area to return from
        // it.
        val idParam = GraphQLParam("id", id)
        val params = GraphQLParamList(idParam)
        // The nested lists inside contractor and customFields are GraphQL sub-selections, so only
        // the fields named there come back. A field left out of this list stays at its default in
        // AreaFormResponseGraphQL after parsing.
        val adapter = GraphQLRequestAdapter("area", params = params, properties = listOf(
                AreaProperties.name,
                AreaProperties.altNumber,
                AreaProperties.typeId,
                AreaProperties.subtypeId,
                AreaProperties.deckTypeId,
                AreaProperties.deckSubtypeId,
                AreaProperties.notes,
                AreaProperties.heightUnits,
                AreaProperties.areaUnits,
                AreaProperties.heightValue,
                AreaProperties.areaValue,
                AreaProperties.slopeTypeId,
                AreaProperties.slopeSubtypeId,
                AreaProperties.drainageId,
                AreaProperties.score,
                AreaProperties.currentRoofSystemId,
                AreaProperties.currentRoofSurfacingId,
                AreaProperties.roofAccessTypeId,
                AreaProperties.roofAccessNotes,
                AreaProperties.roofInsulationType1Id,
                AreaProperties.roofInsulationType1Notes,
                AreaProperties.roofInsulationType2Id,
                AreaProperties.roofInsulationType2Notes,
                AreaProperties.currentRoofSystemNotes,
                AreaProperties.roofMembraneTypeId,
                AreaProperties.roofMembraneMilId,
                AreaProperties.roofMembraneColorId,
                AreaProperties.roofInsulationType1AttachmentMethodId,
                AreaProperties.roofInsulationType2AttachmentMethodId,
                AreaProperties.roofInsulationType1AttachmentTypeId,
                AreaProperties.roofInsulationType2AttachmentTypeId,
                AreaProperties.contractor(listOf(
                    CompanyProperties.id,
                    CompanyProperties.name
                )),
                AreaProperties.customFields(listOf(
                    CustomFieldProperties.id,
                    CustomFieldProperties.question,
                    CustomFieldProperties.questionType,
                    CustomFieldProperties.required,
                    CustomFieldProperties.selectOptions(listOf(
                        CustomFieldSelectOptionsProperties.id,
                        CustomFieldSelectOptionsProperties.option,
                        CustomFieldSelectOptionsProperties.customFieldId
                    )),
                    CustomFieldProperties.answers(listOf(
                        CustomFieldAnswerProperties.id,
                        CustomFieldAnswerProperties.answer,
                        CustomFieldAnswerProperties.comments,
                        CustomFieldAnswerProperties.customFieldOptionId,
                        CustomFieldAnswerProperties.customFieldId
                    ))
                ))
            ))
        // Even a single query goes through the list-based builder, the same path retrieveLists
        // uses for thirteen queries.
        val requests = listOf<GraphQLRequestAdapter>(adapter)
        // The generated query is sent as the body of the graphQl call below, and its parsed reply
        // is read by adapter.alias.
        val graphQl = GraphQLRequestBuilder.generate(requests)

        DfApiClient.getInstance(app)
            .client
            .graphQl(graphQl)
            .process { response, exception ->
                if (response != null) {
                    // The destructured pair holds the data object and the errors part of the
                    // reply.
                    val (json, errors) = GraphQLUtil.parseGraphQLResponse(response)
                    // Any reported error fails the whole call, even when data came back with it,
                    // so the form is never filled from a partial reply.
                    if (errors.size() > 0) {
                        // parseGraphQLError turns the errors into the message that the
                        // GraphQLException carries to the delegate.
                        responseDelegate.failure(GraphQLException(GraphQLUtil.parseGraphQLError(errors)))
                    } else {
                        // Only IllegalStateException is caught here. Any other exception raised
                        // while parsing escapes from the callback instead of reaching the
                        // delegate.
                        try {
                            val gson = Gson()
                            // The area's fields sit under the key given by the adapter's alias,
                            // which must be non-null by this point or the !! throws. The anonymous
                            // TypeToken gives Gson the target type to build.
                            val type = gson.fromJson<AreaResponseGraphQL.AreaFormResponseGraphQL>(json.getAsJsonObject(adapter.alias!!), object : TypeToken<AreaResponseGraphQL.AreaFormResponseGraphQL>() {}.type)
                            responseDelegate.success(type)
                        } catch (ex: IllegalStateException) {
                            // The message is prefixed with the exception's class name so a failure
                            // can be traced back to the parsing step.
                            responseDelegate.failure(GraphQLException("IllegalStateException: " + ex.localizedMessage))
                        }
                    }
                } else {
                    // The repeat lambda rebuilds the whole query on its next run, because getArea
                    // starts over from its id.
                    handleRetrofitError(exception!!, responseDelegate) { getArea(id, responseDelegate) }
                }
            }
    }

    /**
     * Fetches the custom field definitions that match the search DTO, with their select options
     * but without answers. Use getArea when answers are needed.
     */
    fun searchCustomFields(params: MobileGraphQLCustomFieldSearchDTO, responseDelegate: RetrofitBaseDelegate<PagedResponseGraphQL<CustomFieldSearchResponseGraphQL>>) {
        // toGraphQLParams turns the DTO into the value passed as the "params" argument.
        val dto = params.toGraphQLParams()

        // The call asks for one page beginning at row 0 and holding up to 10000 rows. Rows past
        // that limit are not fetched, and no further page is requested.
        val paramList = GraphQLParamList(listOf(GraphQLParam("stRow", 0), GraphQLParam("limit", 10000), GraphQLParam("params", dto)))
        // PagedProperties.dtos wraps the field selection in the paged result's dtos list, which
        // matches the PagedResponseGraphQL type used below when parsing.
        val adapter = GraphQLRequestAdapter("customFieldSearch", params = paramList, properties = listOf(
                PagedProperties.dtos(listOf(
                        CustomFieldProperties.id,
                        CustomFieldProperties.question,
                        CustomFieldProperties.questionType,
                        CustomFieldProperties.required,
                        CustomFieldProperties.selectOptions(listOf(
                            CustomFieldSelectOptionsProperties.id,
                            CustomFieldSelectOptionsProperties.option,
                            CustomFieldSelectOptionsProperties.customFieldId
                        ))
                ))
        ))
        // One adapter makes up the batch, so the reply's data object contains just this alias.
        val requests = listOf<GraphQLRequestAdapter>(adapter)
        val graphQl = GraphQLRequestBuilder.generate(requests)

        DfApiClient.getInstance(app)
                .client
                .graphQl(graphQl)
                .process { response, exception ->
                    if (response != null) {
                        val (json, errors) = GraphQLUtil.parseGraphQLResponse(response)
                        // As in getArea, any GraphQL error fails the search, even if some data
                        // came back.
                        if (errors.size() > 0) {
                            responseDelegate.failure(GraphQLException(GraphQLUtil.parseGraphQLError(errors)))
                        } else {
                            try {
                                val gson = Gson()
                                // The TypeToken keeps the generic argument
                                // CustomFieldSearchResponseGraphQL, which is erased at runtime.
                                // Without it, Gson would not know the element type of the paged
                                // list.
                                val type = object : TypeToken<PagedResponseGraphQL<CustomFieldSearchResponseGraphQL>>() {}.type
                                responseDelegate.success(gson.fromJson(json.getAsJsonObject(adapter.alias!!), type))
                            } catch (ex: IllegalStateException) {
                                responseDelegate.failure(GraphQLException("IllegalStateException: " + ex.localizedMessage))
                            }
                        }
                    } else {
                        // The lambda repeats the search with the same DTO and delegate.
                        handleRetrofitError(exception!!, responseDelegate) { searchCustomFields(params, responseDelegate) }
                    }
                }
    }

    /**
     * Loads every pick list and unit list the Area form uses in a single request of thirteen
     * batched GraphQL queries. The delegate gets a Triple: a list of eleven paged lists, then
     * height units, then area units.
     */
    fun retrieveLists(responseDelegate: RetrofitBaseDelegate<Triple<List<PagedResponseGraphQL<*>>, HeightUnitsResponseGraphQL, AreaUnitsResponseGraphQL>>) {
        // The same active-only filter is shared by all eleven list searches, so inactive list
        // items are left out of every dropdown.
        val listParams = DfListItemSearchDto(active = true).toGraphQLParams()

        // Each list search gets its own GraphQLParamList holding the same three arguments: the
        // filter, a start row of 0 and a limit of 10000. Each list is therefore fetched as one
        // page of at most 10000 items.
        val typeParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Area types request subTypes with their id, name and value. Only four of the list
        // searches ask for subTypes: area type, deck type, roof membrane type and slope type.
        val typeList = GraphQLRequestAdapter("areaTypeSearch", params = typeParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue,
                        DfListProperties.subTypes(listOf(
                            DfListSubtypeProperties.id,
                            DfListSubtypeProperties.listName,
                            DfListSubtypeProperties.listValue
                        ))
                ))
        ))

        val deckParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Deck types also carry subTypes, which fill the deck subtype choice that depends on them.
        val deckList = GraphQLRequestAdapter("deckTypeSearch", params = deckParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue,
                        DfListProperties.subTypes(listOf(
                            DfListSubtypeProperties.id,
                            DfListSubtypeProperties.listName,
                            DfListSubtypeProperties.listValue
                        ))
                ))
        ))

        val drainageParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Drainage is a flat list with no subtypes, so only id, listName and listValue are
        // requested.
        val drainageList = GraphQLRequestAdapter("drainageSearch", params = drainageParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue
                ))
        ))

        val insulationAttachmentMethodParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Flat list selection, requested in the same shape as drainage.
        val insulationAttachmentMethodList = GraphQLRequestAdapter("insulationAttachmentMethodSearch", params = insulationAttachmentMethodParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue
                ))
        ))

        val insulationAttachmentTypeParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Flat list selection, requested in the same shape as drainage.
        val insulationAttachmentTypeList = GraphQLRequestAdapter("insulationAttachmentTypeSearch", params = insulationAttachmentTypeParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue
                ))
        ))

        val insulationTypeParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Flat list selection, requested in the same shape as drainage.
        val insulationTypeList = GraphQLRequestAdapter("insulationTypeSearch", params = insulationTypeParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue
                ))
        ))

        val roofAccessTypeParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Flat list selection, requested in the same shape as drainage.
        val roofAccessTypeList = GraphQLRequestAdapter("roofAccessTypeSearch", params = roofAccessTypeParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue
                ))
        ))

        val roofMembraneTypeParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Roof membrane types request subTypes, like area, deck and slope types.
        val roofMembraneTypeList = GraphQLRequestAdapter("roofMembraneTypeSearch", params = roofMembraneTypeParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue,
                        DfListProperties.subTypes(listOf(
                                DfListSubtypeProperties.id,
                                DfListSubtypeProperties.listName,
                                DfListSubtypeProperties.listValue
                        ))
                ))
        ))

        val roofSurfacingTypeParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Flat list selection, requested in the same shape as drainage.
        val roofSurfacingTypeList = GraphQLRequestAdapter("roofSurfacingSearch", params = roofSurfacingTypeParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue
                ))
        ))

        val roofSystemTypeParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Flat list selection, requested in the same shape as drainage.
        val roofSystemTypeList = GraphQLRequestAdapter("roofSystemSearch", params = roofSystemTypeParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue
                ))
        ))

        val slopeTypeParamList = GraphQLParamList(listOf(GraphQLParam("params", listParams), GraphQLParam("stRow", 0), GraphQLParam("limit", 10000)))
        // Slope types carry subTypes, the last of the four lists that do.
        val slopeTypeList = GraphQLRequestAdapter("slopeTypeSearch", params = slopeTypeParamList, properties = listOf(
                DfListProperties.dtos(listOf(
                        DfListProperties.id,
                        DfListProperties.listName,
                        DfListProperties.listValue,
                        DfListProperties.subTypes(listOf(
                                DfListSubtypeProperties.id,
                                DfListSubtypeProperties.listName,
                                DfListSubtypeProperties.listValue
                        ))
                ))
        ))

        // The unit searches take no arguments, so an empty parameter list is passed.
        val heightParamList = GraphQLParamList()
        // Each unit row is selected as just a label and a value inside the paged dtos wrapper.
        val heightList = GraphQLRequestAdapter("heightUnitsSearch", params = heightParamList, properties = listOf(
                PagedProperties.dtos(listOf(
                    UnitProperties.label,
                    UnitProperties.value
                ))
        ))

        val areaParamList = GraphQLParamList()
        // Same shape as the height-unit query, aimed at area units.
        val areaList = GraphQLRequestAdapter("areaUnitsSearch", params = areaParamList, properties = listOf(
                PagedProperties.dtos(listOf(
                    UnitProperties.label,
                    UnitProperties.value
                ))
        ))

        // This list only decides what goes into the generated query. The order of the results
        // handed to the delegate is fixed separately by the success call below, which reads each
        // result by its alias.
        val requests = listOf<GraphQLRequestAdapter>(
            typeList,
            deckList,
            drainageList,
            insulationAttachmentMethodList,
            insulationAttachmentTypeList,
            insulationTypeList,
            roofAccessTypeList,
            roofMembraneTypeList,
            roofSurfacingTypeList,
            roofSystemTypeList,
            slopeTypeList,
            heightList,
            areaList
        )
        // All thirteen adapters become one query, so every list arrives in a single reply or none
        // of them does.
        val graphQl = GraphQLRequestBuilder.generate(requests)

        DfApiClient.getInstance(app)
                .client
                .graphQl(graphQl)
                .process { response, exception ->
                    if (response != null) {
                        val (json, errors) = GraphQLUtil.parseGraphQLResponse(response)
                        // A GraphQL error in any one of the thirteen searches fails the whole
                        // batch, and no partial set of lists is delivered.
                        if (errors.size() > 0) {
                            responseDelegate.failure(GraphQLException(GraphQLUtil.parseGraphQLError(errors)))
                        } else {
                            try {
                                val gson = Gson()
                                // Each result needs its own TypeToken because every
                                // PagedResponseGraphQL element type is erased at runtime. The
                                // tokens tell Gson which list class to build for each alias.
                                val typeType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.AreaTypeListResponseGraphQL>>() {}.type
                                val deckType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.DeckListResponseGraphQL>>() {}.type
                                val drainageType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.DrainageListResponseGraphQL>>() {}.type
                                val insulationAttachmentMethodType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.InsulationAttachmentMethodListResponseGraphQL>>() {}.type
                                val insulationAttachmentTypeType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.InsulationAttachmentTypeListResponseGraphQL>>() {}.type
                                val insulationType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.InsulationTypeListResponseGraphQL>>() {}.type
                                val roofAccessType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.RoofAccessTypeListResponseGraphQL>>() {}.type
                                val roofMembraneType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.RoofMembraneTypeListResponseGraphQL>>() {}.type
                                val roofSurfacingType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.RoofSurfacingTypeListResponseGraphQL>>() {}.type
                                val roofSystemType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.RoofSystemTypeListResponseGraphQL>>() {}.type
                                val slopeType = object : TypeToken<PagedResponseGraphQL<AreaResponseGraphQL.SlopeTypeListResponseGraphQL>>() {}.type
                                // The unit results are parsed into their own response types rather
                                // than into PagedResponseGraphQL.
                                val heightType = object : TypeToken<HeightUnitsResponseGraphQL>() {}.type
                                val areaType = object : TypeToken<AreaUnitsResponseGraphQL>() {}.type

                                // The first element of the Triple is a list in a fixed order:
                                // index 0 area types, 1 deck types, 2 drainage, 3 insulation
                                // attachment methods, 4 insulation attachment types, 5 insulation
                                // types, 6 roof access types, 7 roof membrane types, 8 roof
                                // surfacing, 9 roof systems and 10 slope types. The list is typed
                                // as PagedResponseGraphQL<*>, so the compiler does not check this
                                // order; callers depend on the positions.
                                responseDelegate.success(
                                    Triple(
                                        listOf(
                                            gson.fromJson(json.getAsJsonObject(typeList.alias!!), typeType),
                                            gson.fromJson(json.getAsJsonObject(deckList.alias!!), deckType),
                                            gson.fromJson(json.getAsJsonObject(drainageList.alias!!), drainageType),
                                            gson.fromJson(json.getAsJsonObject(insulationAttachmentMethodList.alias!!), insulationAttachmentMethodType),
                                            gson.fromJson(json.getAsJsonObject(insulationAttachmentTypeList.alias!!), insulationAttachmentTypeType),
                                            gson.fromJson(json.getAsJsonObject(insulationTypeList.alias!!), insulationType),
                                            gson.fromJson(json.getAsJsonObject(roofAccessTypeList.alias!!), roofAccessType),
                                            gson.fromJson(json.getAsJsonObject(roofMembraneTypeList.alias!!), roofMembraneType),
                                            gson.fromJson(json.getAsJsonObject(roofSurfacingTypeList.alias!!), roofSurfacingType),
                                            gson.fromJson(json.getAsJsonObject(roofSystemTypeList.alias!!), roofSystemType),
                                            gson.fromJson(json.getAsJsonObject(slopeTypeList.alias!!), slopeType)
                                        ),
                                        gson.fromJson(json.getAsJsonObject(heightList.alias!!), heightType),
                                        gson.fromJson(json.getAsJsonObject(areaList.alias!!), areaType)
                                    )
                                )
                            } catch (ex: IllegalStateException) {
                                // A parsing failure in any single alias fails the whole batch
                                // through this path.
                                responseDelegate.failure(GraphQLException("IllegalStateException: " + ex.localizedMessage))
                            }
                        }
                    } else {
                        // The lambda rebuilds and resends all thirteen queries, not just the one
                        // that failed.
                        handleRetrofitError(exception!!, responseDelegate) { retrieveLists(responseDelegate) }
                    }
                }
    }
}
