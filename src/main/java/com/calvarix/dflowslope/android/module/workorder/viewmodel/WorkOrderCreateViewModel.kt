/*
 * Holds the state of a work-order creation form as LiveData and fills it from the server through
 * WorkOrderRepository and UserRepository. retrieve loads field defaults, invoice-to data and
 * option lists in one request and routes each result by its runtime type into the matching fields.
 * searchSubtypes, searchSubsources, searchOffices and searchCustomerPOs refill dependent option
 * lists once a parent choice is known. Server callbacks write with postValue, while submitForm,
 * prepareForm and clearVm write with setValue and so belong on the main thread. submitForm turns
 * the current values into a MobileWorkOrderCreateDto, mapping the id 0 used for "no selection" to
 * null, and publishes the new id in createdId; clearVm resets most fields so the instance can
 * start a new form.
 */
package com.calvarix.dflowslope.android.module.workorder.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.workorder.recyclerview.AreaRowViewItem
import com.calvarix.dflowslope.android.module.workorder.recyclerview.LockRowViewItem
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.AreasListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.BaseWOResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.CustomListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.CustomerPOsListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.DepartmentListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.InvToResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.LocationListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.OfficeListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.SourceListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.SubsourcesListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.SubtypesListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.TypesListResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WOFieldDefaultDTOResponseGraphQL
import com.calvarix.dflowslope.android.repository.UserRepository
import com.calvarix.dflowslope.android.repository.WorkOrderRepository
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslopeapi.dto.ApiDfRootObject
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.fielddefaults.MobileGraphQLWOFieldDefaultSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOListSearchDTO
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOOfficeSearchDTO
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOPOSearchDTO
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOSubsourceSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOSubtypeSearchDTO
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.POSearchRootDTO
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileKeysListResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.workorder.MobileWorkOrderCreateDto

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WorkOrderCreateViewModel(app: Application) : BaseViewModel(app) {

    private val _building = MutableLiveData<DfRootInfo?>()
    /**
     * The getter hands out the backing MutableLiveData itself, so screens can write the building
     * directly; retrieve reads its rootId for the building-specific defaults and prepareForm sends
     * it as buildingId, falling back to 0 when unset.
     */
    val building: MutableLiveData<DfRootInfo?>
        get()  = _building

    /**
     * Set by retrieve from the invoice-to result or by screens; prepareForm turns it into the
     * invoiceTo object of the request and clears it first when invoiceType is INTERNAL CHARGE.
     */
    private val _invoiceTo = MutableLiveData<DfRootInfo?>()
    val invoiceTo: MutableLiveData<DfRootInfo?>
        get()  = _invoiceTo

    /**
     * Result of generateEmail; clearVm does not reset it, so a value from an earlier form stays
     * until the next email call.
     */
    private val _emailSent = MutableLiveData<Boolean?>()
    val emailSent: MutableLiveData<Boolean?>
        get() = _emailSent

    /**
     * Company id and name from the invoice-to result of retrieve, posted only when that result
     * carries a company.
     */
    private val _defaultInvoiceToCompany = MutableLiveData<Pair<Int,String>?>()
    val defaultInvoiceToCompany: MutableLiveData<Pair<Int,String>?>
        get() = _defaultInvoiceToCompany

    /**
     * Office id sent in place of the company when invoiceTo has the root "company"; searchOffices
     * fills it and prepareForm dereferences it with !! in that case.
     */
    private val _invoiceToOffice = MutableLiveData<Int?>()
    val invoiceToOffice: MutableLiveData<Int?>
        get() = _invoiceToOffice

    /**
     * The first value is sent as divisionId and is also read by retrieve for its list search, 0
     * when unset in both places; clearVm leaves it unchanged.
     */
    private val _division = MutableLiveData<Pair<Int,String>?>()
    val division: MutableLiveData<Pair<Int, String>?>
        get()  = _division

    private val _altWoNum = MutableLiveData<String?>()
    val altWoNum: MutableLiveData<String?>
        get()  = _altWoNum
    private val _invoiceType = MutableLiveData<String?>()
    val invoiceType: MutableLiveData<String?>
        get()  = _invoiceType
    /**
     * Only carries the server's ALT_WO_NUMBER default for screens to copy; prepareForm sends
     * altWoNum, not this field.
     */
    private val _defaultAltWoNum = MutableLiveData<String?>()
    val defaultAltWoNum: MutableLiveData<String?>
        get()  = _defaultAltWoNum
    private val _clientWOPO = MutableLiveData<String?>()
    val clientWOPO: MutableLiveData<String?>
        get()  = _clientWOPO
    /**
     * Only carries the CLIENT_WO_PO_NUMBER default; prepareForm sends clientWOPO as numberClient.
     */
    private val _defaultClientWOPO = MutableLiveData<String?>()
    val defaultClientWOPO: MutableLiveData<String?>
        get()  = _defaultClientWOPO
    private val _workNotes = MutableLiveData<String?>()
    val workNotes: MutableLiveData<String?>
        get()  = _workNotes
    private val _workDesc = MutableLiveData<String?>()
    val workDesc: MutableLiveData<String?>
        get()  = _workDesc
    /**
     * Department, location, custom, source, subsource and purchase-order ids use 0 for the "no
     * selection" option; prepareForm writes such a 0 back as null before sending.
     */
    private val _department = MutableLiveData<Int?>()
    val department: MutableLiveData<Int?>
        get()  = _department
    private val _location = MutableLiveData<Int?>()
    val location: MutableLiveData<Int?>
        get()  = _location
    private val _custom = MutableLiveData<Int?>()
    val custom: MutableLiveData<Int?>
        get()  = _custom
    private val _source = MutableLiveData<Int?>()
    val source: MutableLiveData<Int?>
        get()  = _source
    private val _subsource = MutableLiveData<Int?>()
    val subsource: MutableLiveData<Int?>
        get()  = _subsource
    private val _purchaseOrder = MutableLiveData<Int?>()
    val purchaseOrder: MutableLiveData<Int?>
        get()  = _purchaseOrder
    /**
     * Holds the name of a DfEnums.WorkOrderStatus constant; null means REPORTED when the form is
     * built, and a name matching no constant makes valueOf throw IllegalArgumentException.
     */
    private val _status = MutableLiveData<String?>()
    val status: MutableLiveData<String?>
        get()  = _status
    /**
     * Sent as woTypeId, 0 when unset; unlike the other id fields, a 0 here is not turned into
     * null.
     */
    private val _type = MutableLiveData<Int?>()
    val type: MutableLiveData<Int?>
        get()  = _type
    private val _subtype = MutableLiveData<Int?>()
    val subtype: MutableLiveData<Int?>
        get()  = _subtype

    /**
     * Option lists for the spinners; each FieldOption pairs an id string with its display text.
     */
    private val _typeList = MutableLiveData<List<FieldOption>?>()
    val typeList: MutableLiveData<List<FieldOption>?>
        get()  = _typeList

    private val _subtypeList = MutableLiveData<List<FieldOption>?>()
    val subtypeList: MutableLiveData<List<FieldOption>?>
        get()  = _subtypeList
    private val _departmentList = MutableLiveData<List<FieldOption>?>()
    val departmentList: MutableLiveData<List<FieldOption>?>
        get()  = _departmentList
    private val _locationList = MutableLiveData<List<FieldOption>?>()
    val locationList: MutableLiveData<List<FieldOption>?>
        get()  = _locationList
    private val _customList = MutableLiveData<List<FieldOption>?>()
    val customList: MutableLiveData<List<FieldOption>?>
        get()  = _customList
    private val _sourceList = MutableLiveData<List<FieldOption>?>()
    val sourceList: MutableLiveData<List<FieldOption>?>
        get()  = _sourceList
    private val _subsourceList = MutableLiveData<List<FieldOption>?>()
    val subsourceList: MutableLiveData<List<FieldOption>?>
        get()  = _subsourceList

    private val _officeList = MutableLiveData<List<FieldOption>?>()
    val officeList: MutableLiveData<List<FieldOption>?>
        get()  = _officeList

    private val _purchaseOrdersList = MutableLiveData<List<FieldOption>?>()
    val purchaseOrdersList: MutableLiveData<List<FieldOption>?>
        get()  = _purchaseOrdersList
    /**
     * Required by prepareForm, which dereferences it with !!; only its date part reaches the
     * request.
     */
    private val _statusDate = MutableLiveData<Date?>()
    val statusDate: MutableLiveData<Date?>
        get()  = _statusDate

    /**
     * Every area returned by retrieve; selectedAreasList holds the chosen ones, and only their ids
     * are sent.
     */
    private val _areasList = MutableLiveData<List<AreaRowViewItem>?>()
    val areasList: MutableLiveData<List<AreaRowViewItem>?>
        get()  = _areasList

    /**
     * Filled by searchKeys with every key the user can pick from.
     */
    private val _locksList = MutableLiveData<List<LockRowViewItem>?>()
    val locksList: MutableLiveData<List<LockRowViewItem>?>
        get()  = _locksList

    /**
     * A mutable list so screens can change the selection in place; prepareForm sends its ids, or
     * an empty list when the list itself is null.
     */
    private val _selectedAreasList = MutableLiveData<MutableList<AreaRowViewItem>?>()
    val selectedAreasList: MutableLiveData<MutableList<AreaRowViewItem>?>
        get()  = _selectedAreasList

    /**
     * Starts as a copy of the LOCKS defaults collected by retrieve; prepareForm sends its ids as
     * lockKeyIds, or null when the list itself is null.
     */
    private val _selectedLocksList = MutableLiveData<MutableList<LockRowViewItem>?>()
    val selectedLocksList: MutableLiveData<MutableList<LockRowViewItem>?>
        get()  = _selectedLocksList

    /**
     * These three flags have no logic in this class; clearVm sets all three back to false.
     */
    var skippedPreCreate : Boolean = false
    var selectionMade : Boolean = false

    var cameFromActivity = false

    private val _referenceFragmentId = MutableLiveData<Int?>()
    val referenceFragmentId: MutableLiveData<Int?>
        get() = _referenceFragmentId

    /**
     * This and the next four fields hold an id and a display name, defaulted by retrieve from the
     * value and info of a field default; prepareForm sends the id, 0 for reportedBy and null for
     * the others when unset.
     */
    private val _reportedBy = MutableLiveData<Pair<Int,String>?>()
    val reportedBy: MutableLiveData<Pair<Int, String>?>
        get()  = _reportedBy

    private val _salesperson = MutableLiveData<Pair<Int,String>?>()
    val salesperson: MutableLiveData<Pair<Int,String>?>
        get()  = _salesperson

    private val _directQsTo = MutableLiveData<Pair<Int,String>?>()
    val directQsTo: MutableLiveData<Pair<Int,String>?>
        get()  = _directQsTo

    private val _reportTo = MutableLiveData<Pair<Int,String>?>()
    val reportTo: MutableLiveData<Pair<Int,String>?>
        get()  = _reportTo

    private val _altReportTo = MutableLiveData<Pair<Int,String>?>()
    val altReportTo: MutableLiveData<Pair<Int,String>?>
        get()  = _altReportTo

    /**
     * Collects LOCKS defaults while retrieve's success runs; only clearVm empties it, so a second
     * retrieve adds to the locks of the first before the copy is posted.
     */
    val lockList: MutableList<LockRowViewItem>

    init {
        lockList = mutableListOf()
    }

    /**
     * Sends one request for named field defaults, building defaults and lists, then dispatches
     * each returned item by runtime type. Set building and division first, since their ids are
     * read when the request is built and become 0 when unset.
     */
    fun retrieve() {
        val callback = object: RetrofitBaseDelegate<List<BaseWOResponseGraphQL>>() {
            override fun success(result: List<BaseWOResponseGraphQL>) {
                for(item in result) {
                    // Items matching none of the three branches are skipped.
                    when(item) {
                        is WOFieldDefaultDTOResponseGraphQL -> {
                            // Each default is a name/value pair, with info holding display text
                            // for people and locks; names not listed below are skipped. Numeric
                            // fields parse value with toInt, so a non-numeric value throws
                            // NumberFormatException out of success before retrofitSuccess runs.
                            if(item.dtos != null && item.dtos.isNotEmpty()) {
                                for(fieldDefault in item.dtos) {
                                    when(fieldDefault.name) {
                                        "CLIENT_WO_PO_NUMBER" -> _defaultClientWOPO.postValue(fieldDefault.value)
                                        "ALT_WO_NUMBER" -> _defaultAltWoNum.postValue(fieldDefault.value)
                                        "REPORTED_BY" -> _reportedBy.postValue(Pair(
                                            fieldDefault.value.toInt(),
                                            fieldDefault.info
                                        ))
                                        "NOTES" -> _workNotes.postValue(fieldDefault.value)
                                        "SALES_PERSON" -> _salesperson.postValue(Pair(
                                            fieldDefault.value.toInt(),
                                            fieldDefault.info
                                        ))
                                        "DIRECT_QUESTIONS_TO" -> _directQsTo.postValue(Pair(
                                            fieldDefault.value.toInt(),
                                            fieldDefault.info
                                        ))
                                        "REPORT_TO" -> _reportTo.postValue(Pair(
                                            fieldDefault.value.toInt(),
                                            fieldDefault.info
                                        ))
                                        "ALT_REPORT_TO" -> _altReportTo.postValue(Pair(
                                            fieldDefault.value.toInt(),
                                            fieldDefault.info
                                        ))
                                        "TYPE" -> _type.postValue(fieldDefault.value.toInt())
                                        "SUB_TYPE" -> _subtype.postValue(fieldDefault.value.toInt())
                                        "DEPARTMENT" -> _department.postValue(fieldDefault.value.toInt())
                                        "SOURCE" -> _source.postValue(fieldDefault.value.toInt())
                                        "LOCATION" -> _location.postValue(fieldDefault.value.toInt())
                                        "CUSTOM" -> _custom.postValue(fieldDefault.value.toInt())
                                        "LOCKS" -> lockList.add(LockRowViewItem(fieldDefault.info,fieldDefault.value.toInt()))
                                    }
                                }

                            }
                        }
                        is InvToResponseGraphQL ->
                        {
                            // The company pair is posted only when present, while invoiceTo is
                            // posted either way with an empty fourth argument.
                            if(item.company != null) {
                                _defaultInvoiceToCompany.postValue(Pair(item.company.id, item.company.name))
                            }
                            _invoiceTo.postValue(DfRootInfo(
                                    item.root,
                                    item.rootId,
                                    item.text,
                                    ""))
                        }
                        is PagedResponseGraphQL<*> -> {
                            // A null or empty page is skipped, leaving the matching list as it
                            // was.
                            when(item.dtos != null && item.dtos.isNotEmpty()) {
                                true -> {
                                    // The element type is judged by the first entry only; the
                                    // casts in each branch take every entry to be of that same
                                    // type.
                                    when(item.dtos[0]) {
                                        is TypesListResponseGraphQL -> _typeList.postValue(item.dtos
                                            .map { FieldOption((it as TypesListResponseGraphQL).id.toString(), it.value)})

                                        is AreasListResponseGraphQL -> {
                                            // A building with exactly one area gets it
                                            // preselected; with none or several the selection
                                            // starts empty. Example: one area returned gives a
                                            // selection of that area, three give an empty
                                            // selection.
                                            if (item.dtos.size == 1) {
                                                _selectedAreasList.postValue(item.dtos.map {
                                                    it as AreasListResponseGraphQL
                                                    AreaRowViewItem(
                                                        it.name,
                                                        it.id
                                                    )
                                                }.toMutableList())
                                            } else {
                                                _selectedAreasList.postValue(mutableListOf())
                                            }
                                            // The full list is posted in every case, after the
                                            // selection.
                                            _areasList.postValue(
                                                item.dtos.map {
                                                    it as AreasListResponseGraphQL
                                                    AreaRowViewItem(it.name, it.id)
                                                }.toMutableList()
                                            )
                                        }
                                        is DepartmentListResponseGraphQL -> _departmentList.postValue(item.dtos
                                            .map { FieldOption((it as DepartmentListResponseGraphQL).id.toString(),
                                                it.name) })
                                        is LocationListResponseGraphQL -> _locationList.postValue(item.dtos
                                            .map { FieldOption((it as LocationListResponseGraphQL).id.toString(),
                                                it.name) })
                                        is CustomListResponseGraphQL -> _customList.postValue(item.dtos
                                            .map { FieldOption((it as CustomListResponseGraphQL).id.toString(),
                                                it.name) })
                                        is SourceListResponseGraphQL -> _sourceList.postValue(item.dtos
                                            .map { FieldOption((it as SourceListResponseGraphQL).id.toString(),
                                                it.value) })
                                    }
                                }
                                false -> {}
                            }
                        }
                    }
                }

                // Posted once after all items have been handled, as a copy, so later changes to
                // lockList do not alter the list screens hold.
                _selectedLocksList.postValue(lockList.toMutableList())
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }

        }
        loading.value = true
        // These names match the branches of the default handling above; a name listed here but not
        // there is received and ignored.
        val listArguments = listOf(
            "TYPE",
            "SUB_TYPE",
            "NOTES",
            "DEPARTMENT",
            "LOCATION",
            "CUSTOM",
            "SOURCE",
            "ALT_WO_NUMBER",
            "CLIENT_WO_PO_NUMBER",
            "REPORTED_BY",
            "SALES_PERSON",
            "DIRECT_QUESTIONS_TO",
            "REPORT_TO",
            "ALT_REPORT_TO",
            "LOCKS")

        // The first search asks for the listed defaults by name, the second for the defaults tied
        // to the building.
        val searchFieldDefaultDTO = MobileGraphQLWOFieldDefaultSearchDto(
            names = listArguments
        )

        val searchFieldDefaultRootInfoDTO = MobileGraphQLWOFieldDefaultSearchDto(
            buildingId = building.value?.rootId ?: 0)

        val searchSubtypesDTO = MobileGraphQLWOListSearchDTO(divisionId =
        division.value?.first ?: 0)

        WorkOrderRepository.getInstance(app).retrieve(searchFieldDefaultDTO,
            searchFieldDefaultRootInfoDTO, searchSubtypesDTO, callback)
    }

    /**
     * Refills subtypeList for the chosen type; an empty page maps to an empty list. On failure all
     * four dependent lists, not only subtypes, are replaced with the single no-selection option.
     */
    fun searchSubtypes(typeId: Int) {
        val callback = object: RetrofitBaseDelegate<PagedResponseGraphQL<SubtypesListResponseGraphQL>>() {
            override fun success(result: PagedResponseGraphQL<SubtypesListResponseGraphQL>) {
                _subtypeList.postValue(result.dtos.map {
                    FieldOption(it.id.toString(), it.value)})
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                addEmptyValueToSpinners()
                retrofitFailure(error)
            }
        }
        loading.value = true
        WorkOrderRepository.getInstance(app).searchSubtypes(
            MobileGraphQLWOSubtypeSearchDTO(typeId =
            typeId), callback)
    }

    /**
     * Refills subsourceList for the given source id; an empty page gives an empty list, and
     * failure resets all four dependent lists.
     */
    fun searchSubsources(sourceId: Int) {
        val callback = object: RetrofitBaseDelegate<PagedResponseGraphQL<SubsourcesListResponseGraphQL>>() {
            override fun success(result: PagedResponseGraphQL<SubsourcesListResponseGraphQL>) {
                when(result.dtos.isEmpty()) {
                    true -> _subsourceList.postValue(listOf())
                    false -> _subsourceList.postValue(result.dtos.map {
                        FieldOption(it.id.toString(), it.value)})
                }
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                addEmptyValueToSpinners()
                retrofitFailure(error)
            }
        }
        loading.value = true
        WorkOrderRepository.getInstance(app).searchSubsources(
            MobileGraphQLWOSubsourceSearchDto(sourceId), callback)
    }

    /**
     * Loads the offices for the given id into officeList and picks invoiceToOffice from them; on
     * failure the four dependent lists get the no-selection option.
     */
    fun searchOffices(id: Int) {
        val callback = object: RetrofitBaseDelegate<PagedResponseGraphQL<OfficeListResponseGraphQL>>() {
            override fun success(result: PagedResponseGraphQL<OfficeListResponseGraphQL>) {
                when(result.dtos.isEmpty()) {
                    true -> _officeList.postValue(listOf())
                    false -> {
                        // Every office flagged mainOffice is posted in turn, so with several main
                        // offices the last one posted is the value that remains.
                        result.dtos.onEach {
                            if(it.mainOffice) {
                                _invoiceToOffice.postValue(it.id)
                            }
                        }

                        //if one result set office anyway
                        if(result.dtos.size == 1)
                            // A lone office is chosen even when it is not flagged main. Example:
                            // [7 not main] posts 7; [3 not main, 5 main] posts 5; two offices with
                            // neither main post nothing.
                            _invoiceToOffice.postValue(result.dtos.first().id)

                        _officeList.postValue(result.dtos.map {
                            FieldOption(it.id.toString(), it.name)}
                        )
                    }
                }
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                addEmptyValueToSpinners()
                retrofitFailure(error)
            }
        }
        loading.value = true
        WorkOrderRepository.getInstance(app).searchOffices(
            MobileGraphQLWOOfficeSearchDTO(id), callback)
    }

    /**
     * info.first is the root name and info.second its id, both placed in the PO search; each
     * resulting option shows the purchase order's poId.
     */
    fun searchCustomerPOs(info: Pair<String, Int>) {
        val callback = object: RetrofitBaseDelegate<PagedResponseGraphQL<CustomerPOsListResponseGraphQL>>() {
            override fun success(result: PagedResponseGraphQL<CustomerPOsListResponseGraphQL>) {
                when(result.dtos.isEmpty()) {
                    true -> _purchaseOrdersList.postValue(listOf())
                    false -> _purchaseOrdersList.postValue(result.dtos.map {
                        FieldOption(it.id.toString(), it.poId)})
                }
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                addEmptyValueToSpinners()
                retrofitFailure(error)
            }
        }
        loading.value = true
        WorkOrderRepository.getInstance(app).searchPOs(
            MobileGraphQLWOPOSearchDTO(POSearchRootDTO(
                id = info.second,
                root = info.first)), callback)
    }

    /**
     * Loads the keys available to the user into locksList; on failure locksList keeps its previous
     * value and no spinner list is reset.
     */
    fun searchKeys() {
        val callback = object: RetrofitBaseDelegate<MobileKeysListResponseDto>() {

            override fun success(result: MobileKeysListResponseDto) {
                _locksList.postValue(result.keys.map {
                    LockRowViewItem(it.name, it.id)}
                )
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }
        loading.value = true
        UserRepository.getInstance(app).getKeys(callback)
    }

    /**
     * Uses a BaseDelegate, whose failure receives a parsed response object instead of a Throwable,
     * so it reports through successStatus and failureStatus rather than the retrofit variants.
     */
    fun generateEmail(woId: Int, divisionId: Int, reportedBy: Int, emailTypeId: Int) {
        val callback = object : BaseDelegate<Boolean>() {
            override fun success(sent: Boolean) {
                // This is setValue, not postValue, so the callback must arrive on the main thread.
                emailSent.value = sent
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        }
        loading.value = true
        WorkOrderRepository.getInstance(app).generateEmail(woId, divisionId, reportedBy,
            emailTypeId, callback)
    }

    /**
     * Receives the id from the create response; clearVm resets it to null.
     */
    private val _createdId = MutableLiveData<Int?>()
    val createdId : MutableLiveData<Int?>
        get() = _createdId

    /**
     * Builds the request synchronously on the calling thread before sending it; prepareForm writes
     * LiveData with setValue, so call this from the main thread. The new work order's id arrives
     * in createdId.
     */
    fun submitForm() {
        val callback = object: RetrofitBaseDelegate<CreateResponseDto>() {
            override fun success(result: CreateResponseDto) {
                _createdId.postValue(result.id)
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }
        loading.value = true
        WorkOrderRepository.getInstance(app).create(prepareForm(), callback)
    }

    /**
     * Reads the current field values into a create request. It writes back to LiveData as it goes:
     * zero ids become null and invoiceTo is cleared for internal charges, so observers see those
     * changes even if sending fails.
     */
    private fun prepareForm() : MobileWorkOrderCreateDto {

        val w_status = when(status.value) {
            null -> DfEnums.WorkOrderStatus.REPORTED
            else -> DfEnums.WorkOrderStatus.valueOf(status.value!!)
        }

        // Each 0 here comes from the no-selection option and becomes null. Example: subtype 0 is
        // written back as null, so subTypeId is null; subtype 12 stays 12.
        if(subtype.value != null && subtype.value == 0)
            subtype.value = null

        if(department.value != null && department.value == 0)
            department.value = null

        if(location.value != null && location.value == 0)
            location.value = null

        if(custom.value != null && custom.value == 0)
            custom.value = null

        if(source.value != null && source.value == 0)
            source.value = null

        if(subsource.value != null && subsource.value == 0)
            subsource.value = null

        if(purchaseOrder.value != null && purchaseOrder.value == 0)
            purchaseOrder.value = null

        // The comparison is exact, so only this spelling clears invoiceTo, which makes
        // invoiceToObject null.
        if(this.invoiceType.value == "INTERNAL CHARGE")
            invoiceTo.value = null

        // A company is sent as its chosen office rather than as the company, so invoiceToOffice
        // must be set or !! throws; any other root is sent with its own root and rootId.
        val invoiceToObject = invoiceTo.value?.let {
            when(it.root == "company") {
                true -> ApiDfRootObject("office", invoiceToOffice.value!!)
                false -> ApiDfRootObject(it.root, it.rootId.toInt())
            }
        }

        // Both formats use the device's time zone, and Western digits whatever its locale.
        val dateFormatDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dateFormatTime = SimpleDateFormat("HH:mm:ss", Locale.US)

        // statusDate must be set or !! throws NullPointerException; its time of day is dropped
        // here.
        val sDate = dateFormatDate.format(statusDate.value!!)
        val cDate = dateFormatDate.format(Date())
        val cTime = dateFormatTime.format(Date())
        val divisionId = division.value?.first ?: 0
        val woTypeId = type.value ?: 0
        val subTypeId = subtype.value
        // The status timestamp joins the status date with the current time. Example: a status date
        // formatted as yyyy-MM-dd and a clock reading of 14:05:09 give that date followed by
        // T14:05:09.
        val sTime = sDate + "T" + cTime
        val workDescription = workDesc.value ?: ""
        val reportedById = reportedBy.value?.first ?: 0
        // Read after the INTERNAL CHARGE check above; an unset type is sent as EXTERNAL CHARGE.
        val invoiceType = this.invoiceType.value ?: "EXTERNAL CHARGE"
        val salespersonId = salesperson.value?.first
        val directQstoId = directQsTo.value?.first
        val reportToId = reportTo.value?.first
        val altReportToId  = altReportTo.value?.first
        // Locks stay null when no selection list exists, while areas below fall back to an empty
        // list.
        val lockIds = selectedLocksList.value?.map { it.id }?.toMutableList()
        val buildingId = building.value?.rootId ?: 0
        val areas = selectedAreasList.value?.map { it.id }
        val areasIds = areas ?: listOf()
        // Creation time pairs today's date with the same cTime, so sTime and createdAt share their
        // time part.
        val createdAt = "$cDate" + "T" + cTime

        return MobileWorkOrderCreateDto(divisionId,
            woTypeId,
            subTypeId,
            w_status,
            sTime,
            buildingId,
            areasIds,
            reportedById,
            workDescription,
            invoiceType,
            invoiceTo = invoiceToObject,
            departmentId = department.value,
            locationId = location.value,
            customId = custom.value,
            sourceListId = source.value,
            subsourceListId = subsource.value,
            salesPersonId = salespersonId,
            directQuestionsToId = directQstoId,
            reportTo = reportToId,
            altReportTo = altReportToId,
            numberAlt = altWoNum.value,
            customerPoId = purchaseOrder.value,
            numberClient = clientWOPO.value,
            notes = workNotes.value,
            lockKeyIds = lockIds,
            currentDate = createdAt
        )
    }

    // Fill the dependent spinner lists with a single "no selection" option
    protected fun addEmptyValueToSpinners() {
        // Posted rather than set because this runs from repository failure callbacks; the id "0"
        // is what prepareForm later maps to null.
        _subtypeList.postValue(
            listOf(FieldOption("0", app.resources.getString(R.string.label_no_selection)))
        )

        _subsourceList.postValue(
            listOf(FieldOption("0", app.resources.getString(R.string.label_no_selection)))
        )

        _officeList.postValue(
            listOf(FieldOption("0", app.resources.getString(R.string.label_no_selection)))
        )

        _purchaseOrdersList.postValue(listOf(FieldOption("0",
            app.resources.getString(R.string.label_no_selection))))
    }

    /**
     * Resets form state with setValue, so call it on the main thread. building, division and
     * emailSent keep their values, and lockList is emptied so the next retrieve starts with no
     * lock defaults.
     */
    fun clearVm() {
        _invoiceTo.value = null
        selectionMade = false
        skippedPreCreate = false
        cameFromActivity = false
        _altWoNum.value = null
        _invoiceType.value = null
        _defaultAltWoNum.value = null
        _clientWOPO.value = null
        _defaultClientWOPO.value = null
        _purchaseOrder.value = null
        _workNotes.value = null
        _workDesc.value = null
        _department.value = null
        _location.value = null
        _custom.value = null
        _source.value = null
        _subsource.value = null
        _status.value = null
        _type.value = null
        _subtype.value = null
        _typeList.value = null
        _subtypeList.value = null
        _departmentList.value = null
        _locationList.value = null
        _purchaseOrdersList.value = null
        _customList.value = null
        _sourceList.value = null
        _subsourceList.value = null
        _statusDate.value = null
        _areasList.value = null
        _selectedAreasList.value = null
        _selectedLocksList.value = null
        _referenceFragmentId.value = null
        _officeList.value = null
        _invoiceToOffice.value = null
        _defaultInvoiceToCompany.value = null
        _locksList.value = null
        lockList.clear()
        _reportedBy.value = null
        _salesperson.value = null
        _directQsTo.value = null
        _reportTo.value = null
        _altReportTo.value = null
        _createdId.value = null
    }
}
