/*
 * Sends work-order requests to the server and hands every result back through a caller-supplied
 * delegate, so no method here returns a value. Most lookups are GraphQL. Each query is described
 * by a GraphQLRequestAdapter. One or more adapters are merged by GraphQLRequestBuilder.generate
 * into a single body, posted with DfApiClient's graphQl call, and then given to a subscription
 * object together with the delegate, this repository and usually the original search DTOs. Quick
 * find, note and status updates and email generation go through the inherited makeNetworkRequest
 * instead, keyed by a WebService endpoint name with positional arguments. Creation uses its own
 * createWorkorder call.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context

import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.networking.graphql.CompanyProperties
import com.calvarix.dflowslope.android.networking.graphql.DivisionProperties
import com.calvarix.dflowslope.android.networking.graphql.FieldDefaultProperties
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLProperty
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.toGraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.OfficeProperties
import com.calvarix.dflowslope.android.networking.graphql.POProperties
import com.calvarix.dflowslope.android.networking.graphql.PagedProperties
import com.calvarix.dflowslope.android.networking.graphql.PermissionProperties
import com.calvarix.dflowslope.android.networking.graphql.WOBuildingAreasProperties
import com.calvarix.dflowslope.android.networking.graphql.WOInvoiceToProperties
import com.calvarix.dflowslope.android.networking.graphql.WOListProperties
import com.calvarix.dflowslope.android.networking.graphql.WOSourceProperties
import com.calvarix.dflowslope.android.networking.graphql.WOSubsourceProperties
import com.calvarix.dflowslope.android.networking.graphql.WOSubtypeProperties
import com.calvarix.dflowslope.android.networking.graphql.WOTypeProperties
import com.calvarix.dflowslope.android.networking.graphql.model.division.DivisionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.BaseWOResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.CustomerPOsListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.OfficeListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.SubsourcesListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.SubtypesListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WOFieldDefaultDTOResponseGraphQL
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.MbWorkOrder
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.workorder.view.adapter.MbWoQfFilterAdapter
import com.calvarix.dflowslope.mobile2.module.workorder.view.adapter.MbWorkOrderQuickFindAdapter
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.divisions.MobileGraphQLDivisionSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.fielddefaults.MobileGraphQLWOFieldDefaultSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOListSearchDTO
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOOfficeSearchDTO
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOPOSearchDTO
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOSubsourceSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOSubtypeSearchDTO
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.workorder.MobileWorkOrderCreateDto

/**
 * The constructor is private, so instances come only from the companion SingletonHolder. The
 * Context stored in app is reused by every method to get the DfApiClient instance.
 */
class WorkOrderRepository private constructor(private val app: Context) : BaseNetworkRepository(app) {
    /**
     * The constructor reference is what SingletonHolder calls to build the single instance from a
     * Context.
     */
    companion object : SingletonHolder<WorkOrderRepository, Context>(::WorkOrderRepository)

    /**
     * Asks only for the permissions query, with no arguments, selecting type and divisionId.
     * searchDivisions builds the same adapter again, so a change to the selected fields here
     * should be made there too.
     */
    fun getPermissions(responseDelegate: RetrofitBaseDelegate<ArrayList<PermissionResponseGraphQL>>) {
        val permissionsParams = GraphQLParamList()
        val permissionsProperties = listOf(PermissionProperties.type, PermissionProperties.divisionId)
        /**
         * An empty GraphQLParamList means the permissions query is sent without any filter.
         */
        val permissionsAdapter = GraphQLRequestAdapter("permissions", params = permissionsParams, properties = permissionsProperties)

        val requestBody = GraphQLRequestBuilder.generate(listOf(permissionsAdapter))
        val service = DfApiClient.getInstance(app).client

        /**
         * The same adapter object that produced the request is handed to the subscription along
         * with the delegate and this repository.
         */
        service.graphQl(requestBody)
                .process(WorkOrderRepositoryGetPermissionsSubscription(responseDelegate, permissionsAdapter, this))
    }

    /**
     * The argument list is positional and goes in the order query, filter, flag, which is not the
     * order of the parameters. The handler's expectations and the endpoint define that order, so
     * reordering the list changes what the server receives.
     */
    fun quickFind(query: String, flag: Boolean, filter: MbWoQfFilterAdapter, responseDelegate: BaseDelegate<PagedResult<MbWorkOrderQuickFindAdapter>>) {
        makeNetworkRequest(WorkOrderRepositoryQuickFindHandler(responseDelegate, this), WebService.WORKORDER.QUICK_FIND.toString(), arrayListOf(query, filter, flag))
    }

    /**
     * Sends the edit form as the only argument. EmptyResponseDelegate is used because no result
     * value is passed back to the caller.
     */
    fun updateWorkNotes(form: MbWorkOrder.Forms.WorkNotes.EditForm, responseDelegate: EmptyResponseDelegate) {
        makeNetworkRequest(WorkOrderRepositoryUpdateWorkNotesHandler(responseDelegate, this), WebService.WORKORDER.WORKNOTES_UPDATE.toString(), arrayListOf(form))
    }

    /**
     * Same shape as updateWorkNotes but uses the work-status endpoint and form type.
     */
    fun updateWorkStatus(form: MbWorkOrder.Forms.WorkStatus.EditForm, responseDelegate: EmptyResponseDelegate) {
        makeNetworkRequest(WorkOrderRepositoryUpdateWorkStatusHandler(responseDelegate, this), WebService.WORKORDER.WORKSTATUS_UPDATE.toString(), arrayListOf(form))
    }

    /**
     * Combines three queries in one round trip: divisions, work-order field defaults and
     * permissions. The delegate receives a Triple in that same order, which matches the adapter
     * order given to the builder below.
     */
    fun searchDivisions(listParams: MobileGraphQLDivisionSearchDto, defaultParams: MobileGraphQLWOFieldDefaultSearchDto, responseDelegate: RetrofitBaseDelegate<Triple<PagedResponseGraphQL<DivisionResponseGraphQL>, WOFieldDefaultDTOResponseGraphQL, ArrayList<PermissionResponseGraphQL>>>) {
        val listParameters = listParams.toGraphQLParams()
        val defaultParameters = defaultParams.toGraphQLParams()

        // Only the first page is requested, starting at row 0 with up to 1000 rows. No later page
        // is fetched here, so at most 1000 divisions come back.
        val stRow = 0
        val limit = 1000
        val divisionParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", listParameters)
        ))
        val divisionProperties = listOf(DivisionProperties.id, DivisionProperties.name)
        // PagedProperties.dtos wraps the id and name selection so it applies to the items of the
        // paged result rather than to the page itself.
        val divisionSearch = PagedProperties.dtos(divisionProperties)
        val divisionAdapter = GraphQLRequestAdapter("divisionSearch", params = divisionParams, properties = listOf(divisionSearch))

        // The field-default query takes only the converted params, with no stRow or limit, because
        // it is not paged.
        val fieldDefaultParams = GraphQLParamList(GraphQLParam("params", defaultParameters))
        val fieldDefaultProperties = listOf(FieldDefaultProperties.name, FieldDefaultProperties.value, FieldDefaultProperties.info)
        val fieldDefaultProperty = FieldDefaultProperties.dtos(fieldDefaultProperties)
        val fieldDefaultAdapter = GraphQLRequestAdapter("workOrderFieldDefaultSearch", params = fieldDefaultParams, properties = listOf(fieldDefaultProperty))

        val permissionsParams = GraphQLParamList()
        val permissionsProperties = listOf(PermissionProperties.type, PermissionProperties.divisionId)
        // Same permissions adapter as getPermissions. It is built fresh so this request carries
        // its own copy.
        val permissionsAdapter = GraphQLRequestAdapter("permissions", params = permissionsParams, properties = permissionsProperties)

        // The adapter order here sets the order of the queries in the body and corresponds to the
        // Triple handed to the delegate.
        val requestBody = GraphQLRequestBuilder.generate(listOf(divisionAdapter, fieldDefaultAdapter, permissionsAdapter))
        val service = DfApiClient.getInstance(app).client

        // The original DTOs are passed along with the three adapters, so the subscription has both
        // the request pieces and the inputs that produced them.
        service.graphQl(requestBody)
                .process(WorkOrderSearchDivisionsSubscription(responseDelegate, divisionAdapter, fieldDefaultAdapter, permissionsAdapter, this, listParams, defaultParams))
    }

    /**
     * Builds eight queries into one request: field defaults, types, areas, departments, locations,
     * custom values, sources and the default invoice-to. The delegate gets them as a
     * List<BaseWOResponseGraphQL>.
     */
    fun retrieve(defaultParams: MobileGraphQLWOFieldDefaultSearchDto,
                 buildingParams: MobileGraphQLWOFieldDefaultSearchDto,
                 listParams: MobileGraphQLWOListSearchDTO,
                 responseDelegate: RetrofitBaseDelegate<List<BaseWOResponseGraphQL>>) {

        // Three DTOs feed eight queries. buildingParameters is reused by the area and invoice-to
        // queries, and listParameters by the department, location and custom queries.
        val defaultParameters = defaultParams.toGraphQLParams()
        val buildingParameters = buildingParams.toGraphQLParams()
        val listParameters = listParams.toGraphQLParams()

        val fieldDefaultParams = GraphQLParamList(GraphQLParam("params", defaultParameters))
        val fieldDefaultProperties = listOf(FieldDefaultProperties.name, FieldDefaultProperties.value, FieldDefaultProperties.info)
        val fieldDefaultProperty = FieldDefaultProperties.dtos(fieldDefaultProperties)
        val fieldDefaultAdapter = GraphQLRequestAdapter("workOrderFieldDefaultSearch",
                params = fieldDefaultParams, properties = listOf(fieldDefaultProperty))

        // One pair of paging values, row 0 and limit 1000, is shared by every paged query in this
        // request.
        val stRow = 0
        val limit = 1000

        // The toGraphQLParamList extension gives the same kind of list as the GraphQLParamList
        // constructor used elsewhere. The nested params list is empty, so types are requested
        // unfiltered.
        val typeParams = listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", GraphQLParamList())
        ).toGraphQLParamList()
        val typeProperties = listOf(WOTypeProperties.id, WOTypeProperties.value)
        val typeSearch = PagedProperties.dtos(typeProperties)
        // Types select id and value, not the id and name used by the area, department, location
        // and custom queries.
        val typeAdapter = GraphQLRequestAdapter("workOrderTypeSearch", params = typeParams, properties = listOf(typeSearch))

        val areaParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", buildingParameters)
        ))
        val areaProperties = listOf(WOBuildingAreasProperties.id, WOBuildingAreasProperties.name)
        val areaSearch = PagedProperties.dtos(areaProperties)
        // Area search is filtered by the building DTO, not by the list DTO.
        val areaAdapter = GraphQLRequestAdapter("areaSearch", params = areaParams, properties = listOf(areaSearch))

        val departmentParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", listParameters)
        ))
        // Department, location and custom searches are built identically except for their query
        // names. They send the same params and select the same id and name fields.
        val departmentProperties = listOf(WOListProperties.id, WOListProperties.name)
        val departmentSearch = PagedProperties.dtos(departmentProperties)
        val departmentAdapter = GraphQLRequestAdapter("departmentSearch", params = departmentParams, properties = listOf(departmentSearch))

        val locationParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", listParameters)
        ))
        val locationProperties = listOf(WOListProperties.id, WOListProperties.name)
        val locationSearch = PagedProperties.dtos(locationProperties)
        val locationAdapter = GraphQLRequestAdapter("locationSearch", params = locationParams, properties = listOf(locationSearch))

        val customParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", listParameters)
        ))
        val customProperties = listOf(WOListProperties.id, WOListProperties.name)
        val customSearch = PagedProperties.dtos(customProperties)
        val customAdapter = GraphQLRequestAdapter("customSearch", params = customParams, properties = listOf(customSearch))

        // Sources are unfiltered, like types, because the nested params list is empty.
        val sourceParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", GraphQLParamList())
        ))
        val sourceProperties = listOf(WOSourceProperties.id, WOSourceProperties.value)
        val sourceSearch = PagedProperties.dtos(sourceProperties)
        val sourceAdapter = GraphQLRequestAdapter("workOrderSourceSearch", params = sourceParams, properties = listOf(sourceSearch))

        // Invoice-to uses the building params without paging.
        val invoiceToParams = GraphQLParamList(GraphQLParam("params", buildingParameters))
        // Selects root, rootId and text plus a nested company with id and name, all wrapped in
        // defaultInvoiceTo below.
        val invoiceToProperty = listOf(WOInvoiceToProperties.root, WOInvoiceToProperties.rootId, WOInvoiceToProperties.text, WOInvoiceToProperties.company(listOf(CompanyProperties.id, CompanyProperties.name)))
        // This queries the same workOrderFieldDefaultSearch field as fieldDefaultAdapter, but with
        // different arguments and selection. The extra name workOrderFieldDefaultSearch2 keeps the
        // two apart within one request.
        val invoiceToAdapter = GraphQLRequestAdapter("workOrderFieldDefaultSearch", "workOrderFieldDefaultSearch2",
                params = invoiceToParams, properties = listOf(WOInvoiceToProperties.defaultInvoiceTo(invoiceToProperty)))

        // Every adapter built above is listed here. An adapter left out of this list would not be
        // sent, yet it would still be passed to the subscription.
        val requestBody = GraphQLRequestBuilder.generate(listOf(fieldDefaultAdapter, typeAdapter, areaAdapter, departmentAdapter, locationAdapter, customAdapter, sourceAdapter, invoiceToAdapter))
        val service = DfApiClient.getInstance(app).client

        // The subscription receives the eight adapters in the same order as the request, plus the
        // three source DTOs.
        service.graphQl(requestBody)
                .process(WorkOrderRetrieveSubscription(responseDelegate, fieldDefaultAdapter, typeAdapter, areaAdapter, departmentAdapter, locationAdapter, customAdapter, sourceAdapter, invoiceToAdapter, this, defaultParams, buildingParams, listParams))
    }

    /**
     * A single paged lookup of subtypes filtered by the given DTO, first 1000 rows only, selecting
     * id and value.
     */
    fun searchSubtypes(params: MobileGraphQLWOSubtypeSearchDTO, responseDelegate: RetrofitBaseDelegate<PagedResponseGraphQL<SubtypesListResponseGraphQL>>) {
        val listParameters = params.toGraphQLParams()

        val stRow = 0
        val limit = 1000
        val subtypeParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", listParameters)
        ))
        val subtypeProperties = listOf(WOSubtypeProperties.id, WOSubtypeProperties.value)
        val subtypeSearch = PagedProperties.dtos(subtypeProperties)
        val subtypeAdapter = GraphQLRequestAdapter("workOrderSubtypeSearch", params = subtypeParams, properties = listOf(subtypeSearch))

        val requestBody = GraphQLRequestBuilder.generate(listOf(subtypeAdapter))
        val service = DfApiClient.getInstance(app).client

        // The search DTO goes to the subscription along with the adapter and delegate.
        service.graphQl(requestBody)
                .process(SubtypeSearchSubscription(responseDelegate, subtypeAdapter, this, params))
    }

    /**
     * Same pattern as searchSubtypes, but for the subsource query, using its own property set.
     */
    fun searchSubsources(params: MobileGraphQLWOSubsourceSearchDto, responseDelegate: RetrofitBaseDelegate<PagedResponseGraphQL<SubsourcesListResponseGraphQL>>) {
        val listParameters = params.toGraphQLParams()

        val stRow = 0
        val limit = 1000
        val subsourceParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", listParameters)
        ))
        val subsourceProperties = listOf(WOSubsourceProperties.id, WOSubsourceProperties.value)
        val subsourceSearch = PagedProperties.dtos(subsourceProperties)
        val subsourceAdapter = GraphQLRequestAdapter("workOrderSubsourceSearch", params = subsourceParams, properties = listOf(subsourceSearch))

        val requestBody = GraphQLRequestBuilder.generate(listOf(subsourceAdapter))
        val service = DfApiClient.getInstance(app).client

        // As with subtypes, the DTO travels to the subscription with the adapter.
        service.graphQl(requestBody)
                .process(SubsourceSearchSubscription(responseDelegate, subsourceAdapter, this, params))
    }

    /**
     * Paged office lookup, first 1000 rows. Unlike the other list searches it also selects
     * mainOffice.
     */
    fun searchOffices(params: MobileGraphQLWOOfficeSearchDTO, responseDelegate: RetrofitBaseDelegate<PagedResponseGraphQL<OfficeListResponseGraphQL>>) {
        val listParameters = params.toGraphQLParams()

        val stRow = 0
        val limit = 1000
        val officeParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", listParameters)
        ))
        // mainOffice is selected only here, so code that reads it depends on this list.
        val officeProperties = listOf(OfficeProperties.id, OfficeProperties.name, OfficeProperties.mainOffice)
        val officeSearch = PagedProperties.dtos(officeProperties)
        val officeAdapter = GraphQLRequestAdapter("officeSearch", params = officeParams, properties = listOf(officeSearch))

        val requestBody = GraphQLRequestBuilder.generate(listOf(officeAdapter))
        val service = DfApiClient.getInstance(app).client

        service.graphQl(requestBody)
                .process(OfficeSearchSubscription(responseDelegate, officeAdapter, this, params))
    }

    /**
     * Paged customer purchase-order lookup, first 1000 rows, selecting the record id and the poId
     * field.
     */
    fun searchPOs(params: MobileGraphQLWOPOSearchDTO, responseDelegate: RetrofitBaseDelegate<PagedResponseGraphQL<CustomerPOsListResponseGraphQL>>) {
        val listParameters = params.toGraphQLParams()

        val stRow = 0
        val limit = 1000
        val poParams = GraphQLParamList(listOf(
                GraphQLParam("stRow", stRow),
                GraphQLParam("limit", limit),
                GraphQLParam("params", listParameters)
        ))
        val poProperties = listOf(POProperties.id, POProperties.poId)
        val poSearch = PagedProperties.dtos(poProperties)
        val poAdapter = GraphQLRequestAdapter("customerPurchaseOrderSearch", params = poParams, properties = listOf(poSearch))

        val requestBody = GraphQLRequestBuilder.generate(listOf(poAdapter))
        val service = DfApiClient.getInstance(app).client

        service.graphQl(requestBody)
                .process(PoSearchSubscription(responseDelegate, poAdapter, this, params))
    }

    /**
     * Creation does not use GraphQL. The DTO is posted through the client's createWorkorder call,
     * and the result reaches the delegate as a CreateResponseDto.
     */
    fun create(form: MobileWorkOrderCreateDto, responseDelegate: RetrofitBaseDelegate<CreateResponseDto>) {
        val service = DfApiClient.getInstance(app).client

        // The form is passed to the subscription as well as being sent, so the subscription has
        // the submitted input.
        service.createWorkorder(form)
                .process(WorkOrderRepositoryCreateSubscription(responseDelegate, this, form))
    }

    /**
     * The four ids are sent positionally in the order work order, reason, service location, email
     * template. Swapping them still compiles, because all four are Int, but the server would
     * receive the wrong values.
     */
    fun generateEmail(workOrderId: Int, reasonId: Int, serviceLocationId: Int, emailTemplateId: Int, responseDelegate: BaseDelegate<Boolean>) {
        makeNetworkRequest(WorkOrderRepositoryGenerateEmailHandler(responseDelegate, this), WebService.WORKORDER.GENERATE_EMAIL.toString(),
                arrayListOf(workOrderId, reasonId, serviceLocationId, emailTemplateId))
    }
}
