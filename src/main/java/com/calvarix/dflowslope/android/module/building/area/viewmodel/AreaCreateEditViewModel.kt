/*
 * Backs a form that creates or edits a roof area of a building, keeping every field, pick list and
 * selection in LiveData for the screen to observe. retrieveLists fetches all pick lists and unit
 * lists in one repository call and posts them. When an edit form is passed in, it hands the same
 * freshly built lists to loadForm, so saved ids are matched against them rather than against
 * LiveData whose posted values are not applied yet. User choices go through updateSelect,
 * updateTypeSubtype and updateUnit, which route on a name or title string; choosing a parent
 * resets its child and reloads the child list, and choosing an area type reloads the custom
 * fields. create and edit read the current values into a DTO for the repository, and clearForm
 * resets all of this state so the instance can be reused.
 */
package com.calvarix.dflowslope.android.module.building.area.viewmodel

import android.app.Activity
import android.app.Application

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.building.area.dto.MobileAreaErrorDto
import com.calvarix.dflowslope.android.module.building.area.model.AreaEditFormItem
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.model.UnitItem
import com.calvarix.dflowslope.android.module.customfields.CustomFieldAnswerItem
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem
import com.calvarix.dflowslope.android.module.customfields.CustomFieldSelectOptionItem
import com.calvarix.dflowslope.android.networking.graphql.model.building.area.AreaResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.building.area.AreaUnitsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.building.area.HeightUnitsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.building.area.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.customfields.CustomFieldSearchResponseGraphQL
import com.calvarix.dflowslope.android.repository.AreaRepository
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.ApiDfRootObject
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.customfields.MobileGraphQLCustomFieldSearchDTO
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.building.area.MobileAreaCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.building.area.MobileAreaEditDto
import com.calvarix.dflowslopeapi.dto.mobile.building.area.MobileCustomFieldAnswerCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.building.area.MobileCustomFieldAnswersCreateDto
import com.google.gson.Gson
import com.google.gson.JsonParseException

import retrofit2.HttpException

/**
 * Most fields come in pairs: a MutableLiveData that this class writes, and a read-only LiveData
 * getter over the same instance for observers. Some backing fields are public, so the screen can
 * also write them, for example through updateText.
 */
class AreaCreateEditViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Set to true only at the end of a successful retrieveLists, and back to false by clearForm. A
     * failed fetch leaves it unchanged.
     */
    var listsLoaded = false

    /**
     * Holds the contractor id first and its name second, the reverse of updateContractor's
     * argument order. Both prepare methods send only the id.
     */
    val contractor = MutableLiveData<Pair<Int, String>>()
    /**
     * Null means no score. It is sent as-is by create and edit.
     */
    val score = MutableLiveData<Int?>()
    val name = MutableLiveData<String>()
    val nameLiveData: LiveData<String> get() = name
    val altNum = MutableLiveData<String>()
    val altNumLiveData: LiveData<String> get() = altNum
    /**
     * Kept as the typed text and sent to the server unparsed, as is areaValue.
     */
    val heightValue = MutableLiveData<String>()
    val heightValueLiveData: LiveData<String> get() = heightValue
    val areaValue = MutableLiveData<String>()
    val areaValueLiveData: LiveData<String> get() = areaValue
    val currentRoofSystemNotes = MutableLiveData<String>()
    val currentRoofSystemNotesLiveData: LiveData<String> get() = currentRoofSystemNotes
    val roofAccessNotes = MutableLiveData<String>()
    val roofAccessNotesLiveData: LiveData<String> get() = roofAccessNotes
    /**
     * Loaded from the form's notes field and sent back as notes.
     */
    val roofAreaNotes = MutableLiveData<String>()
    val roofAreaNotesLiveData: LiveData<String> get() = roofAreaNotes
    val roofInsulationType1Notes = MutableLiveData<String>()
    val roofInsulationType1NotesLiveData: LiveData<String> get() = roofInsulationType1Notes
    val roofInsulationType2Notes = MutableLiveData<String>()
    val roofInsulationType2NotesLiveData: LiveData<String> get() = roofInsulationType2Notes


    // type/subtype
    val type = MutableLiveData<DfListItem>()
    /**
     * type and subtype are set synchronously by updateTypeSubtype but posted by loadForm.
     * getCustomFields compares its reply against the values they hold when the reply arrives.
     */
    val typeLiveData: LiveData<DfListItem> get() = type
    /**
     * Top-level area types, each carrying its own subtypes. subtypeList is always derived from the
     * entry chosen here.
     */
    val typeList = MutableLiveData<List<DfListItem>>()
    val typeListLiveData: LiveData<List<DfListItem>> get() = typeList
    val subtype = MutableLiveData<DfListItem>()
    val subtypeLiveData: LiveData<DfListItem> get() = subtype
    val subtypeList = MutableLiveData<List<DfListItem>>()
    val subtypeListLiveData: LiveData<List<DfListItem>> get() = subtypeList

    // Roof Membrane Type and Sub Types
    private val roofMembraneType = MutableLiveData<DfListItem>()
    /**
     * The subtypes of a membrane type hold both mil and color entries, and updateSelect splits
     * them into the two child lists below.
     */
    val roofMembraneTypeLiveData: LiveData<DfListItem> get() = roofMembraneType
    val roofMembraneTypeList = MutableLiveData<List<DfListItem>>()
    val roofMembraneTypeListLiveData: LiveData<List<DfListItem>> get() = roofMembraneTypeList
    private val roofMembraneMil = MutableLiveData<DfListItem>()
    val roofMembraneMilLiveData: LiveData<DfListItem> get() = roofMembraneMil
    /**
     * Filled only by updateSelect, from the chosen membrane type's subtypes named "Area Roof
     * Membrane Mil". Every other subtype goes to the color list.
     */
    private val roofMembraneMilList = MutableLiveData<List<DfListItem>>()
    val roofMembraneMilListLiveData: LiveData<List<DfListItem>> get() = roofMembraneMilList
    private val roofMembraneColor = MutableLiveData<DfListItem>()
    val roofMembraneColorLiveData: LiveData<DfListItem> get() = roofMembraneColor
    private val roofMembraneColorList = MutableLiveData<List<DfListItem>>()
    val roofMembraneColorListLiveData: LiveData<List<DfListItem>> get() = roofMembraneColorList

    // Deck Type and Sub Types
    private val deckType = MutableLiveData<DfListItem>()
    val deckTypeLiveData: LiveData<DfListItem> get() = deckType
    val deckTypeList = MutableLiveData<List<DfListItem>>()
    val deckTypeListLiveData: LiveData<List<DfListItem>> get() = deckTypeList
    private val deckSubtype = MutableLiveData<DfListItem>()
    val deckSubtypeLiveData: LiveData<DfListItem> get() = deckSubtype
    /**
     * Filled only by updateSelect, from the chosen deck type's subtypes. It is reset whenever a
     * deck type is chosen.
     */
    private val deckSubtypeList = MutableLiveData<List<DfListItem>>()
    val deckSubtypeListLiveData: LiveData<List<DfListItem>> get() = deckSubtypeList

    // Slope Type and Sub Types
    private val slopeType = MutableLiveData<DfListItem>()
    val slopeTypeLiveData: LiveData<DfListItem> get() = slopeType
    val slopeTypeList = MutableLiveData<List<DfListItem>>()
    val slopeTypeListLiveData: LiveData<List<DfListItem>> get() = slopeTypeList
    private val slopeSubtype = MutableLiveData<DfListItem>()
    val slopeSubtypeLiveData: LiveData<DfListItem> get() = slopeSubtype
    /**
     * Filled only by updateSelect from the chosen slope type's subtypes, in the same way as the
     * deck subtype list.
     */
    private val slopeSubtypeList = MutableLiveData<List<DfListItem>>()
    val slopeSubtypeListLiveData: LiveData<List<DfListItem>> get() = slopeSubtypeList

    // Roof Insulation Type 1 and Attachment Method, Attachment Type
    private val roofInsulationType1 = MutableLiveData<DfListItem>()
    val roofInsulationType1LiveData: LiveData<DfListItem> get() = roofInsulationType1
    /**
     * Shared by insulation type 1 and type 2. The two attachment lists below are shared the same
     * way, so type 2 has no list fields of its own.
     */
    val insulationTypeList = MutableLiveData<List<DfListItem>>()
    val insulationTypeListLiveData: LiveData<List<DfListItem>> get() = insulationTypeList
    private val roofInsulationType1AttachmentMethod = MutableLiveData<DfListItem>()
    val roofInsulationType1AttachmentMethodLiveData: LiveData<DfListItem> get() = roofInsulationType1AttachmentMethod
    val insulationAttachmentMethodList = MutableLiveData<List<DfListItem>>()
    val insulationAttachmentMethodListLiveData: LiveData<List<DfListItem>> get() = insulationAttachmentMethodList
    private val roofInsulationType1AttachmentType = MutableLiveData<DfListItem>()
    val roofInsulationType1AttachmentTypeLiveData: LiveData<DfListItem> get() = roofInsulationType1AttachmentType
    val insulationAttachmentTypeList = MutableLiveData<List<DfListItem>>()
    val insulationAttachmentTypeListLiveData: LiveData<List<DfListItem>> get() = insulationAttachmentTypeList

    // Roof Insulation Type 2 and Attachment Method, Attachment Type
    private val roofInsulationType2 = MutableLiveData<DfListItem>()
    /**
     * Type 2 selections are told apart from type 1 only by the title string passed to
     * updateSelect.
     */
    val roofInsulationType2LiveData: LiveData<DfListItem> get() = roofInsulationType2
    private val roofInsulationType2AttachmentMethod = MutableLiveData<DfListItem>()
    val roofInsulationType2AttachmentMethodLiveData: LiveData<DfListItem> get() = roofInsulationType2AttachmentMethod
    private val roofInsulationType2AttachmentType = MutableLiveData<DfListItem>()
    val roofInsulationType2AttachmentTypeLiveData: LiveData<DfListItem> get() = roofInsulationType2AttachmentType

    // Drainage Type and Type List
    private val drainageType = MutableLiveData<DfListItem>()
    val drainageTypeLiveData: LiveData<DfListItem> get() = drainageType
    val drainageTypeList = MutableLiveData<List<DfListItem>>()
    val drainageTypeListLiveData: LiveData<List<DfListItem>> get() = drainageTypeList

    // Surfacing
    private val roofSurfacingType = MutableLiveData<DfListItem>()
    val roofSurfacingTypeLiveData: LiveData<DfListItem> get() = roofSurfacingType
    val roofSurfacingTypeList = MutableLiveData<List<DfListItem>>()
    val roofSurfacingTypeListLiveData: LiveData<List<DfListItem>> get() = roofSurfacingTypeList

    // Roof Access and Roof System
    private val roofAccessType = MutableLiveData<DfListItem>()
    val roofAccessTypeLiveData: LiveData<DfListItem> get() = roofAccessType
    val roofAccessTypeList = MutableLiveData<List<DfListItem>>()
    val roofAccessTypeListLiveData: LiveData<List<DfListItem>> get() = roofAccessTypeList
    private val roofSystemType = MutableLiveData<DfListItem>()
    val roofSystemTypeLiveData: LiveData<DfListItem> get() = roofSystemType
    val roofSystemTypeList = MutableLiveData<List<DfListItem>>()
    val roofSystemTypeListLiveData: LiveData<List<DfListItem>> get() = roofSystemTypeList
    
    // Units
    private val heightUnit = MutableLiveData<UnitItem>()
    /**
     * The unit's value, not its label, is what is sent as heightUnits and what loadForm matches
     * against.
     */
    val heightUnitLiveData: LiveData<UnitItem> get() = heightUnit
    val heightUnitList = MutableLiveData<List<UnitItem>>()
    val heightUnitListLiveData: LiveData<List<UnitItem>> get() = heightUnitList
    private val areaUnit = MutableLiveData<UnitItem>()
    val areaUnitLiveData: LiveData<UnitItem> get() = areaUnit
    val areaUnitList = MutableLiveData<List<UnitItem>>()
    val areaUnitListLiveData: LiveData<List<UnitItem>> get() = areaUnitList


    /**
     * rootInfo is the same instance as _rootInfo and is exposed as mutable. prepareCreateForm
     * reads only its rootId.
     */
    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    val rootInfo: MutableLiveData<DfDivisionalRootInfo> = _rootInfo
    /**
     * A Compose snapshot list. The update methods replace an element at its index with a copy
     * instead of changing the item in place, so observers see the change.
     */
    val customFieldList = mutableStateListOf<CustomFieldItem>()


    /**
     * A non-null info is set synchronously. A null builds a default that pairs the field-report
     * root with zero ids. Both paths use setValue, so this must run on the main thread.
     */
    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        info?.let { newInfo ->
            _rootInfo.value = newInfo
        } ?: run {
            val fieldRoot = DfRootObject.Root.FIELDREPORT.toString()
            val zeroId = 0
            val emptyKey = ""
            val defaultInfo = DfDivisionalRootInfo(fieldRoot, zeroId, emptyKey, zeroId)
            _rootInfo.setValue(defaultInfo)
        }
    }

    /**
     * Non-null only after getForm succeeds; isModeAdd tests this. clearForm nulls it again.
     */
    private val editForm = MutableLiveData<AreaEditFormItem>()
    val editFormLiveData: LiveData<AreaEditFormItem> get() = editForm

    /**
     * Posted by edit's failure path. It is null when the error was not an HTTP error or its body
     * could not be read as an area error DTO, which also clears earlier errors.
     */
    val formErrors = MutableLiveData<AreaFormErrors>()
    val formErrorsLiveData: LiveData<AreaFormErrors> get() = formErrors


    /**
     * Uses postValue, so it can be called from any thread. The new text is applied later on the
     * main thread, so reading the field's value right after this call still gives the old text.
     */
    fun updateText(newText: String, mutableLiveData: MutableLiveData<String>) {
        mutableLiveData.postValue(newText)
    }


    /**
     * Posts a null when the score is cleared, the same as a missing score in a loaded form.
     */
    fun updateScore(integer: Int?) {
        score.postValue(integer)
    }

    /**
     * The parameter shadows the editForm field. When it is given, the fields are filled from it
     * once the lists arrive. The repository returns a Triple: the paged pick lists, the height
     * units and the area units.
     */
    fun retrieveLists(editForm: AreaEditFormItem? = null) {
        val delegate = object : RetrofitBaseDelegate<Triple<List<PagedResponseGraphQL<*>>, HeightUnitsResponseGraphQL, AreaUnitsResponseGraphQL>>() {

            override fun success(result: Triple<List<PagedResponseGraphQL<*>>, HeightUnitsResponseGraphQL, AreaUnitsResponseGraphQL>) {

                // Each list starts empty, so a kind missing from the reply is posted as an empty
                // list rather than null. If a kind arrives on two pages, the later page wins.
                var areaTypes: List<DfListItem> = listOf()
                var deckTypes: List<DfListItem> = listOf()
                var drainageTypes: List<DfListItem> = listOf()
                var insulationAMethods: List<DfListItem> = listOf()
                var insulationATypes: List<DfListItem> = listOf()
                var insulationTypes: List<DfListItem> = listOf()
                var roofAccessTypes: List<DfListItem> = listOf()
                var roofMembraneTypes: List<DfListItem> = listOf()
                var roofSurfacingTypes: List<DfListItem> = listOf()
                var roofSystemTypes: List<DfListItem> = listOf()
                var slopeTypes: List<DfListItem> = listOf()
                // Pages whose dtos are null or empty are skipped, since no first element exists to
                // tell their kind.
                result.first.forEach { it ->
                    // the type of the first dto tells which list this page holds
                    it.dtos?.takeIf { dtos -> dtos.isNotEmpty() }?.let {
                        // Every element of a page is cast to the first element's type, so a page
                        // must hold one kind only. A page of a kind not listed here is ignored.
                        when (it[0]) {
                            is AreaResponseGraphQL.AreaTypeListResponseGraphQL -> {
                                // Area types always carry their subtypes. These become subtypeList
                                // when a type is chosen.
                                areaTypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.AreaTypeListResponseGraphQL
                                    DfListItem(
                                        id = newItem.id,
                                        name = newItem.listName,
                                        value = newItem.listValue,
                                        subTypes = newItem.subTypes.map { subtype ->
                                            DfListItem(id = subtype.id, name = subtype.listName, value = subtype.listValue)
                                        })
                                }
                            }
                            is AreaResponseGraphQL.DeckListResponseGraphQL -> {
                                // A deck type with no subtypes gets an empty list, so choosing it
                                // posts an empty child list rather than null.
                                deckTypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.DeckListResponseGraphQL
                                    var subList: List<DfListItem> = listOf()
                                    if (newItem.subTypes.isNotEmpty()) {
                                        subList = newItem.subTypes.map { subtype ->
                                            DfListItem(id = subtype.id, name = subtype.listName, value = subtype.listValue)
                                        }
                                    }
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue, subTypes = subList)
                                }
                            }
                            is AreaResponseGraphQL.DrainageListResponseGraphQL -> {
                                drainageTypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.DrainageListResponseGraphQL
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue)
                                }
                            }
                            is AreaResponseGraphQL.InsulationAttachmentMethodListResponseGraphQL -> {
                                insulationAMethods = it.map {
                                    val newItem = it as AreaResponseGraphQL.InsulationAttachmentMethodListResponseGraphQL
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue)
                                }
                            }
                            is AreaResponseGraphQL.InsulationAttachmentTypeListResponseGraphQL -> {
                                insulationATypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.InsulationAttachmentTypeListResponseGraphQL
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue)
                                }
                            }
                            is AreaResponseGraphQL.InsulationTypeListResponseGraphQL -> {
                                insulationTypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.InsulationTypeListResponseGraphQL
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue)
                                }
                            }
                            is AreaResponseGraphQL.RoofAccessTypeListResponseGraphQL -> {
                                roofAccessTypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.RoofAccessTypeListResponseGraphQL
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue)
                                }
                            }
                            is AreaResponseGraphQL.RoofMembraneTypeListResponseGraphQL -> {
                                // Membrane subtypes keep their list name, which updateSelect later
                                // uses to split them into mil and color.
                                roofMembraneTypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.RoofMembraneTypeListResponseGraphQL
                                    var subList: List<DfListItem> = listOf()
                                    if (newItem.subTypes.isNotEmpty()) {
                                        subList = newItem.subTypes.map { subtype ->
                                            DfListItem(id = subtype.id, name = subtype.listName, value = subtype.listValue)
                                        }
                                    }
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue, subTypes = subList)
                                }
                            }
                            is AreaResponseGraphQL.RoofSurfacingTypeListResponseGraphQL -> {
                                roofSurfacingTypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.RoofSurfacingTypeListResponseGraphQL
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue)
                                }
                            }
                            is AreaResponseGraphQL.RoofSystemTypeListResponseGraphQL -> {
                                roofSystemTypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.RoofSystemTypeListResponseGraphQL
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue)
                                }
                            }
                            is AreaResponseGraphQL.SlopeTypeListResponseGraphQL -> {
                                // Slope types keep their subtypes the same way deck types do.
                                slopeTypes = it.map {
                                    val newItem = it as AreaResponseGraphQL.SlopeTypeListResponseGraphQL
                                    var subList: List<DfListItem> = listOf()
                                    if (newItem.subTypes.isNotEmpty()) {
                                        subList = newItem.subTypes.map { subtype ->
                                            DfListItem(id = subtype.id, name = subtype.listName, value = subtype.listValue)
                                        }
                                    }
                                    DfListItem(id = newItem.id, name = newItem.listName, value = newItem.listValue, subTypes = subList)
                                }
                            }
                        }
                    }
                }
                // Units keep the label for display and the value for matching and sending.
                val heightList = result.second.dtos.map { UnitItem(label = it.label, value = it.value) }
                val areaList = result.third.dtos.map { UnitItem(label = it.label, value = it.value) }

                // now with our data we should post value to livedatas

                typeList.postValue(areaTypes)
                deckTypeList.postValue(deckTypes)
                drainageTypeList.postValue(drainageTypes)
                insulationAttachmentMethodList.postValue(insulationAMethods)
                insulationAttachmentTypeList.postValue(insulationATypes)
                insulationTypeList.postValue(insulationTypes)
                roofAccessTypeList.postValue(roofAccessTypes)
                roofMembraneTypeList.postValue(roofMembraneTypes)
                roofSurfacingTypeList.postValue(roofSurfacingTypes)
                roofSystemTypeList.postValue(roofSystemTypes)
                slopeTypeList.postValue(slopeTypes)
                heightUnitList.postValue(heightList)
                areaUnitList.postValue(areaList)
                // loadForm receives the local lists because the posts above are not yet applied,
                // so the LiveData would still hold the old lists or null at this point.
                editForm?.let {
                    loadForm(
                        it,
                        heightList,
                        areaList,
                        areaTypes,
                        deckTypes,
                        drainageTypes,
                        insulationTypes,
                        insulationATypes,
                        insulationAMethods,
                        roofAccessTypes,
                        roofMembraneTypes,
                        roofSurfacingTypes,
                        roofSystemTypes,
                        slopeTypes,
                    )
                }
                // Set before retrofitSuccess, so code it triggers already sees the lists as
                // loaded.
                listsLoaded = true
                retrofitSuccess()
            }

            // On failure listsLoaded stays false and no list is posted.
            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        // Posted, so this may be called from any thread. Both delegate paths hand off to the base
        // class helpers.
        loading.postValue(true)
        AreaRepository.getInstance(app).retrieveLists(delegate)
    }


    /**
     * Loads a [AreaEditFormItem] to be edited into our mutable livedata fields
     */
    fun loadForm(
        form: AreaEditFormItem,
        heightUnitList: List<UnitItem>,
        areaUnitList: List<UnitItem>,
        typeList: List<DfListItem>,
        deckTypeList: List<DfListItem>,
        drainageTypeList: List<DfListItem>,
        insulationTypeList: List<DfListItem>,
        insulationAttachmentTypeList: List<DfListItem>,
        insulationAttachmentMethodList: List<DfListItem>,
        roofAccessTypeList: List<DfListItem>,
        roofMembraneTypeList: List<DfListItem>,
        roofSurfacingTypeList: List<DfListItem>,
        roofSystemTypeList: List<DfListItem>,
        slopeTypeList: List<DfListItem>
    ) {
        // all simple properties
        updateText(form.name, name)
        // The text fields are copied as they are; the form's notes field goes into roofAreaNotes.
        updateText(form.altNumber, altNum)
        updateText(form.heightValue, heightValue)
        updateText(form.areaValue, areaValue)

        updateText(form.roofAccessNotes, roofAccessNotes)
        updateText(form.notes, roofAreaNotes)
        updateText(form.roofInsulationType1Notes, roofInsulationType1Notes)
        updateText(form.roofInsulationType2Notes, roofInsulationType2Notes)

        updateText(form.currentRoofSystemNotes, currentRoofSystemNotes)

        // all units
        heightUnitList.firstOrNull { it.value == form.heightUnits }?.let {
            // A unit is matched by its value code. The title routes it in updateUnit: "Height
            // Value" sets the height unit and any other title sets the area unit. With no match,
            // the previous unit stays.
            updateUnit(it, "Height Value")
        }
        areaUnitList.firstOrNull { it.value == form.areaUnits }?.let {
            updateUnit(it, "Area Value")
        }


        //type
        val selectedType: DfListItem? = typeList.firstOrNull { it.id == form.typeId }
        // The type is set here directly, not through updateTypeSubtype, which would clear
        // customFieldList and fetch empty custom fields; the form's saved answers are loaded below
        // instead.
        var subTypes: List<DfListItem>? = null
        selectedType?.let {
            // Id 0 is the "none" entry. Example: a typeId of 0 that matches an entry with id 0
            // posts a null type and a null subtype list.
            if (it.id != 0) {
                type.postValue(selectedType)
                // Looks the chosen type up again to post its subtypes as subtypeList and to keep
                // them for the subtype match below.
                subTypes = typeList.firstOrNull { it.id == selectedType.id }
                    ?.let { selectedParent ->
                        subtypeList.postValue(selectedParent.subTypes)
                        selectedParent.subTypes
                    }
            } else {
                type.postValue(null)
                subtypeList.postValue(null)
            }
        }
        // The subtype is searched only among the chosen type's subtypes. If no type matched,
        // subTypes is null and the subtype is left as it was.
        subTypes?.firstOrNull { it.id == form.subtypeId }?.let {
            if (it.id == 0) {
                subtype.postValue(null)
            } else {
                subtype.postValue(it)
            }
        }


        //deck type
        var deckSubTypes: List<DfListItem>? = null
        // updateSelect routes on the item's own name, not on the title given here. This entry
        // reaches the deck branch only if its list name is "Area Deck Type". It also posts a null
        // deck subtype and the child list.
        deckTypeList.firstOrNull { it.id == form.deckTypeId }?.let {
            updateSelect(it, "Area Deck Type")
            deckSubTypes = it.subTypes
        }

        // deck subtype
        deckSubTypes?.firstOrNull { it.id == form.deckSubtypeId }?.let {
            updateSelect(it, "Area Deck Subtype")
        }

        // drainage id
        drainageTypeList.firstOrNull { it.id == form.drainageId }?.let {
            // A drainage entry that is not found leaves the previous drainage selection.
            updateSelect(it, "Area Drainage Type")
        }

        // insulation type 1
        insulationTypeList.firstOrNull { it.id == form.roofInsulationType1Id }?.let {
            // Type 1 and type 2 come from the same list. For entries named "Insulation Type", the
            // title picks the field: this exact title sets type 1 and any other title sets type 2.
            updateSelect(it, "Roof Insulation Type 1")
        }

        // insulation type 2
        insulationTypeList.firstOrNull { it.id == form.roofInsulationType2Id }?.let {
            updateSelect(it, "Roof Insulation Type 2")
        }

        // insulation attach type 1
        insulationAttachmentTypeList.firstOrNull { it.id == form.roofInsulationType1AttachmentTypeId }?.let {
            // Attachment types route on their title as well: only "Roof Insulation Type 1
            // Attachment Type" sets type 1.
            updateSelect(it, "Roof Insulation Type 1 Attachment Type")
        }

        // insulation attach type 2
        insulationAttachmentTypeList.firstOrNull { it.id == form.roofInsulationType2AttachmentTypeId }?.let {
            updateSelect(it, "Roof Insulation Type 2 Attachment Type")
        }

        // insulation attach method 1
        insulationAttachmentMethodList.firstOrNull { it.id == form.roofInsulationType1AttachmentMethodId }?.let {
            // Only the exact type 1 method title sets type 1; any other title sets type 2.
            updateSelect(it, "Roof Insulation Type 1 Attachment Method")
        }

        // insulation attach method 2
        insulationAttachmentMethodList.firstOrNull { it.id == form.roofInsulationType2AttachmentMethodId }?.let {
            updateSelect(it, "Roof Insulation Type 2 Attachment Method")
        }

        // roof access type
        roofAccessTypeList.firstOrNull { it.id == form.roofAccessTypeId }?.let {
            updateSelect(it, "Roof Access Type")
        }

        // roof membrane type
        var roofMembraneSubtypes: List<DfListItem>? = null
        // The membrane type goes first, because its updateSelect branch posts nulls for both mil
        // and color, and the two lookups below must post after those nulls.
        roofMembraneTypeList.firstOrNull { it.id == form.roofMembraneTypeId }?.let {
            updateSelect(it, "Area Roof Membrane Type")
            roofMembraneSubtypes = it.subTypes
        }

        // roof membraner mil
        roofMembraneSubtypes?.firstOrNull { it.id == form.roofMembraneMilId }?.let {
            updateSelect(it, "Area Roof Membrane Mil")
        }

        // roof membrane color
        roofMembraneSubtypes?.firstOrNull { it.id == form.roofMembraneColorId }?.let {
            updateSelect(it, "Area Roof Membrane Color")
        }

        // roof surfacing
        roofSurfacingTypeList.firstOrNull { it.id == form.currentRoofSurfacingId }?.let {
            updateSelect(it, "Area Roof Surfacing")
        }


        // roof system type
        roofSystemTypeList.firstOrNull { it.id == form.currentRoofSystemId }?.let {
            updateSelect(it, "Area Roof System")
        }

        // slope type
        var slopeTypeSubtypes:  List<DfListItem>? = null
        // The slope subtype below must follow this for the same reason as the deck subtype.
        slopeTypeList.firstOrNull { it.id == form.slopeTypeId }?.let{
            updateSelect(it, "Area Slope Type")
            slopeTypeSubtypes = it.subTypes
        }

        // slope subtype
        slopeTypeSubtypes?.firstOrNull { it.id == form.slopeSubtypeId }?.let {
            updateSelect(it, "Area Slope SubType")
        }

        // score
        updateScore(form.score)

        //contractor
        form.contractor?.let { updateContractor(it.name, it.id) }

        // custom fields
        customFieldList.clear()
        form.customFields?.forEach { it ->
            customFieldList.add(
                CustomFieldItem(
                    id = it.id,
                    question = it.question,
                    questionType = it.questionType,
                    required = it.required,
                    answers = it.answers.map { answer ->
                        CustomFieldAnswerItem(
                            answer.id,
                            answer.answer,
                            answer.comments,
                            answer.customFieldOptionId,
                            answer.customFieldId
                        )
                    }.toMutableList(),
                    selectOptions = it.selectOptions.map { option ->
                        CustomFieldSelectOptionItem(option.id, option.option, option.customFieldId, it.answers.any { aun -> aun.customFieldOptionId == option.id })
                    }.toMutableList()
                )
            )
        }

    }

    /**
     * Retrieves the form of the area [areaId] from the repository
     */
    fun getForm(areaId: Int, afterSuccess: (AreaEditFormItem) -> Unit) {
        // On success the delegate builds the form, posts it to editForm and passes the same object
        // to afterSuccess. The caller does not depend on when the post is applied.
        val delegate = object : RetrofitBaseDelegate<AreaResponseGraphQL.AreaFormResponseGraphQL>() {
            override fun success(result: AreaResponseGraphQL.AreaFormResponseGraphQL) {
                val form = AreaEditFormItem(result)
                editForm.postValue(form)
                afterSuccess(form)
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }

        }
        // Uses setValue, so getForm must be called on the main thread.
        loading.value = true
        AreaRepository.getInstance(app).getArea(areaId, delegate)

    }

    /**
     * Stored as (id, name); see the contractor field.
     */
    fun updateContractor(name: String, id: Int) {
        contractor.postValue(Pair(id, name))
    }


    /**
     * handles changes to custom field text answer input
     */
    fun updateCustomFieldText(i: Int, newAnswer: String) {
        // qType here is the custom field's id. It becomes the customFieldId of the single new
        // answer.
        val qType = customFieldList[i].id
        // All earlier answers are replaced by one answer holding the new text. Assigning at the
        // index is what notifies the snapshot list. The index must be within the list.
        customFieldList[i] = customFieldList[i].copy(answers = listOf(CustomFieldAnswerItem(answer = newAnswer, customFieldId = qType)) as MutableList<CustomFieldAnswerItem>)
    }

    /**
     * Updates options in our custom field item
     */
    fun updateAnswers(i: Int, optionsList: SnapshotStateList<CustomFieldSelectOptionItem>) {
        // Rebuilds the answers from the option states. Each checked option gives one answer whose
        // text is the option text and whose option id is kept. Example: options A (id 5, checked)
        // and B (id 6, unchecked) give one answer "A" with option id 5.
        val qType = customFieldList[i].id
        val newAnswers = mutableListOf<CustomFieldAnswerItem>()
        optionsList.forEach {
            if (it.checked) {
                newAnswers.add(CustomFieldAnswerItem(answer = it.option, customFieldOptionId = it.id, customFieldId = qType))
            }
        }
        // The options are copied into new items, so the stored field does not share item objects
        // with the list the screen passed in.
        customFieldList[i] = customFieldList[i].copy(answers = newAnswers, selectOptions = optionsList.map { CustomFieldSelectOptionItem(it.id, it.option, it.customFieldId, it.checked) }.toMutableList())
    }

    /**
     * Sets the Yes / N/A / No status of a Yes/No custom field, keeping its comment
     */
    fun updateCustomFieldYNStatus(status: String, i: Int) {
        // The comment of the first existing answer is kept, and it is empty when there is no
        // answer. Only one answer remains afterwards.
        val qType = customFieldList[i].id
        val currentComments = if (customFieldList[i].answers.isNotEmpty()) customFieldList[i].answers.first().comments else ""
        customFieldList[i] = customFieldList[i].copy(answers = mutableListOf(CustomFieldAnswerItem(answer = status, comments = currentComments, customFieldId = qType)))
    }

    /**
     * The custom field at [index], or null when there is none
     */
    fun getCustomField(index: Int): CustomFieldItem? = customFieldList.getOrNull(index)

    /**
     * True while the form creates a new area: no edit form has been loaded
     */
    fun isModeAdd(): Boolean = editForm.value == null

    /**
     * Set when the user changes a field of the form
     */
    var isDirty = false

    /**
     * A text chosen in the library search or editor counts as a change of the form
     */
    fun librarySearchWasTapped(result: ActivityResult) {
        // Only RESULT_OK marks the form changed. A cancelled result leaves isDirty as it was.
        if (result.resultCode == Activity.RESULT_OK) {
            isDirty = true
        }
    }

    /**
     * updates customfield Yes/No questions adding a comment string
     */
    fun updateCustomFieldYNComment(i: Int, newAnswer: String) {
        // The mirror of the status update: the first answer's status is kept and the comment is
        // replaced, again leaving a single answer.
        val qType = customFieldList[i].id
        val currentAns = if (customFieldList[i].answers.isNotEmpty()) customFieldList[i].answers.first().answer else ""
        customFieldList[i] = customFieldList[i].copy(answers = listOf(CustomFieldAnswerItem(answer = currentAns, comments = newAnswer, customFieldId = qType)) as MutableList<CustomFieldAnswerItem>)
    }


    /**
     * Initiate call for new [CustomFieldItem] list
     */
    private fun getCustomFields(typeId: Int, subtypeId: Int?) {
        // Searches the custom fields for the given type and subtype under the "area" scope,
        // replacing customFieldList on success.
        val delegate = object : RetrofitBaseDelegate<PagedResponseGraphQL<CustomFieldSearchResponseGraphQL>>() {
            override fun success(result: PagedResponseGraphQL<CustomFieldSearchResponseGraphQL>) {
                // A reply for a type or subtype no longer selected is dropped, and a current one
                // replaces the list. Fresh fields start with no answers and every option unchecked.
                if (type.value?.id != typeId || subtype.value?.id != subtypeId) { retrofitSuccess(); return }
                customFieldList.clear()
                result.dtos.forEach {
                    customFieldList.add(
                        CustomFieldItem(
                            id = it.id,
                            question = it.question,
                            questionType = it.questionType,
                            required = it.required,
                            answers = listOf<CustomFieldAnswerItem>().toMutableList(),
                            selectOptions = it.selectOptions.map { option ->
                                CustomFieldSelectOptionItem(option.id, option.option, option.customFieldId, false)
                            }.toMutableList()
                        )
                    )
                }
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        // Uses setValue, so this must run on the main thread; updateTypeSubtype, its only caller
        // here, also sets values synchronously.
        loading.value = true
        AreaRepository.getInstance(app).searchCustomFields(MobileGraphQLCustomFieldSearchDTO(typeId, subtypeId, "area"), delegate)
    }

 // #################### Update Handlers ########################## //

    fun updateUnit(select: UnitItem, title: String) {
        // An exact string match: any title other than "Height Value" sets the area unit.
        if (title == "Height Value") {
            heightUnit.postValue(select)
        } else {
            areaUnit.postValue(select)
        }
    }

    /**
     * Routes on the item's name, the list name it carried from the server, and uses qType only for
     * the insulation entries to pick type 1 or type 2. An item whose name matches no branch
     * changes nothing.
     */
    fun updateSelect(item: DfListItem, qType: String) {
        // An item with id 0 is the "none" entry and clears the field. A parent branch still posts
        // that entry's child list.
        val selection = if (item.id == 0) null else item
        when (item.name) {
            "Insulation Type" -> {
                when (qType) {
                    "Roof Insulation Type 1" -> roofInsulationType1.postValue(selection)
                    else -> roofInsulationType2.postValue(selection)
                }
            }
            "Area Slope Type" -> {
                // Choosing a parent always resets its child and reloads the child list from the
                // stored parent list. If the parent is not found there, the child list is cleared.
                // While the stored list is still unset, the chosen item's own children are used.
                slopeType.postValue(selection)
                (slopeTypeList.value ?: listOf(item)).firstOrNull { it.id == item.id }?.let { selectedParent ->
                        slopeSubtypeList.postValue(selectedParent.subTypes)
                } ?: run {
                    slopeSubtypeList.postValue(null)
                }
                slopeSubtype.postValue(null)
            }
            "Area Slope SubType" -> {
                slopeSubtype.postValue(selection)
            }
            "Area Deck Type" -> {
                deckType.postValue(selection)
                (deckTypeList.value ?: listOf(item)).firstOrNull { it.id == item.id }?.let { selectedParent ->
                    deckSubtypeList.postValue(selectedParent.subTypes)
                } ?: run {
                    deckSubtypeList.postValue(null)
                }
                deckSubtype.postValue(null)
            }
            "Area Deck Subtype" -> {
                deckSubtype.postValue(selection)
            }
            "Area Roof Membrane Type" -> {
                roofMembraneType.postValue(selection)
                (roofMembraneTypeList.value ?: listOf(item)).firstOrNull { it.id == item.id }?.let { selectedParent ->
                    val colorSubtypes = mutableListOf<DfListItem>()
                    val milSubtypes = mutableListOf<DfListItem>()
                    // Subtypes named "Area Roof Membrane Mil" go to the mil list and every other
                    // subtype goes to the color list. Example: subtypes [mil 60, White, mil 80]
                    // give mil [60, 80] and color [White].
                    selectedParent.subTypes?.forEach {
                        if (it.name == "Area Roof Membrane Mil") {
                            milSubtypes.add(it)
                        } else {
                            colorSubtypes.add(it)
                        }
                    }
                    roofMembraneColorList.postValue(colorSubtypes)
                    roofMembraneMilList.postValue(milSubtypes)

                } ?: run {
                    roofMembraneColorList.postValue(null)
                    roofMembraneMilList.postValue(null)
                }
                // Both children are reset on every membrane type choice, including choosing the
                // same type again.
                roofMembraneMil.postValue(null)
                roofMembraneColor.postValue(null)
            }
            "Area Roof Membrane Mil" -> {
                roofMembraneMil.postValue(selection)
            }
            "Area Roof Membrane Color" -> {
                roofMembraneColor.postValue(selection)
            }
            "Roof Access Type" -> {
                roofAccessType.postValue(selection)
            }
            "Area Roof System" -> {
                roofSystemType.postValue(selection)
            }
            "Insulation Type Attachment Method" -> {
                // Only this exact title sets type 1; any other title sets type 2.
                if (qType == "Roof Insulation Type 1 Attachment Method") {
                    roofInsulationType1AttachmentMethod.postValue(selection)
                } else {
                    roofInsulationType2AttachmentMethod.postValue(selection)
                }
            }
            "Insulation Type Attachment Type" -> {
                if (qType == "Roof Insulation Type 1 Attachment Type") {
                    roofInsulationType1AttachmentType.postValue(selection)
                } else {
                    roofInsulationType2AttachmentType.postValue(selection)
                }
            }
            "Area Drainage Type" -> {
                drainageType.postValue(selection)
            }
            "Area Roof Surfacing" -> {
                roofSurfacingType.postValue(selection)
            }
        }
    }

    /**
     * Routes on the name "Area Type 1": that name sets the type, and any other name is treated as
     * a subtype. It uses setValue, so the new values are visible right away to the getCustomFields
     * call below, and it must run on the main thread.
     */
    fun updateTypeSubtype(item: DfListItem) {
        if (item.name == "Area Type 1") {
            if (item.id == 0) {
                type.value = null
                subtypeList.value = null
            } else {
                type.value = item
                // If typeList has not loaded yet, no lookup happens and subtypeList keeps its
                // previous value.
                typeList.value?.firstOrNull { it.id == item.id }?.let { selectedParent ->
                    subtypeList.value = selectedParent.subTypes
                }
            }
            // Choosing any type, including none, resets the subtype.
            subtype.value = null
        } else {
            if (item.id == 0) {
                subtype.value = null
            } else {
                subtype.value = item
            }
        }

        // Custom fields are cleared on every call and fetched again only while a type is chosen.
        // With the "none" type the list stays empty.
        customFieldList.clear()
        type.value?.id?.let {
            getCustomFields(it, subtype.value?.id)
        }
    }


    /**
     * Creates the area; [afterSuccess] receives the new [Int] id
     */
    fun create(afterSuccess: (newId: Int?) -> Unit) {
        // retrofitSuccess runs before afterSuccess, which receives the id from the response.
        val delegate = object : RetrofitBaseDelegate<CreateResponseDto>() {
            override fun success(result: CreateResponseDto) {
                retrofitSuccess()
                afterSuccess(result.id)
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }
        loading.value = true
        // prepareCreateForm reads the fields' current values when this runs, so posts not yet
        // applied are left out.
        AreaRepository.getInstance(app).create(prepareCreateForm(), delegate)
    }

    fun edit(areaId: Int, afterSuccess: () -> Unit) {
        val delegate = object : RetrofitBaseDelegate<EditResponseDto>() {

            override fun success(result: EditResponseDto) {
                retrofitSuccess()
                afterSuccess()
            }

            override fun failure(error: Throwable) {
                // forms stays null unless the error is an HTTP error whose body parses as an area
                // error DTO.
                var forms: AreaFormErrors? = null
                if (error is HttpException) {
                    val deserializing = error.response()?.errorBody()?.string() ?: ""
                    val gson = Gson()
                    // an empty error body deserializes to null
                    val areaErrorDto: MobileAreaErrorDto? = try {
                        gson.fromJson(deserializing, MobileAreaErrorDto::class.java)
                    } catch (e: JsonParseException) {
                        null
                    }
                    // A JSON body of another shape can still deserialize without throwing, giving
                    // a DTO with unset fields.
                    forms = areaErrorDto?.let { AreaFormErrors(it) }
                }
                retrofitFailure(error)
                // Posted after the base failure handling. A null here clears errors shown from an
                // earlier attempt.
                formErrors.postValue(forms)
            }
        }

        loading.value = true
        AreaRepository.getInstance(app).edit(prepareEditForm(), areaId, delegate)
    }

    /**
     * An unset name is sent as an empty name and an unset type as typeId 0; every other unset
     * field is sent as null. The slope type is sent as slopeValueId and its subtype as
     * slopeLabelId.
     */
    private fun prepareEditForm() : MobileAreaEditDto {
        return MobileAreaEditDto(
            name = name.value ?: "",
            typeId = type.value?.id ?: 0,
            subtypeId = subtype.value?.id,
            notes = roofAreaNotes.value,
            heightUnits = heightUnit.value?.value,
            heightValue = heightValue.value,
            areaUnits = areaUnit.value?.value,
            areaValue = areaValue.value,
            altNumber = altNum.value,
            deckTypeId = deckType.value?.id,
            deckSubtypeId = deckSubtype.value?.id,
            slopeValueId = slopeType.value?.id,
            slopeLabelId = slopeSubtype.value?.id,
            drainageId = drainageType.value?.id,
            score = score.value,
            currentRoofSystemId = roofSystemType.value?.id,
            currentRoofSurfacingId = roofSurfacingType.value?.id,
            roofAccessTypeId = roofAccessType.value?.id,
            roofAccessNotes = roofAccessNotes.value,
            roofInsulationType1Id = roofInsulationType1.value?.id,
            roofInsulationType1Notes = roofInsulationType1Notes.value,
            roofInsulationType2Id = roofInsulationType2.value?.id,
            currentRoofSystemNotes = currentRoofSystemNotes.value,
            roofInsulationType2Notes = roofInsulationType2Notes.value,
            roofMembraneTypeId = roofMembraneType.value?.id,
            roofMembraneMilId = roofMembraneMil.value?.id,
            roofMembraneColorId = roofMembraneColor.value?.id,
            roofInsulationType1AttachmentMethodId = roofInsulationType1AttachmentMethod.value?.id,
            roofInsulationType1AttachmentTypeId = roofInsulationType1AttachmentType.value?.id,
            roofInsulationType2AttachmentMethodId = roofInsulationType2AttachmentMethod.value?.id,
            roofInsulationType2AttachmentTypeId = roofInsulationType2AttachmentType.value?.id,
            contractorId = contractor.value?.first,
            customFields = customFieldList.map { cfItem ->
                MobileCustomFieldAnswersCreateDto(
                    customFieldId = cfItem.id,
                    answers = cfItem.answers.map { itemAnswer ->
                        MobileCustomFieldAnswerCreateDto(itemAnswer.id, itemAnswer.answer, if (itemAnswer.customFieldOptionId != 0) itemAnswer.customFieldOptionId else null, itemAnswer.comments)
                    }
                )
            },
        )
    }


    /**
     * Builds the same fields as prepareEditForm, plus a root. The root is always the building
     * root, with the root id taken from rootInfo or 0 when none is set.
     */
    private fun prepareCreateForm() : MobileAreaCreateDto {
        return MobileAreaCreateDto(
            name = name.value ?: "",
            root = ApiDfRootObject(DfRootObject.Root.BUILDING.toString(), rootInfo.value?.rootId ?: 0),
            typeId = type.value?.id ?: 0,
            subtypeId = subtype.value?.id,
            notes = roofAreaNotes.value,
            heightUnits = heightUnit.value?.value,
            heightValue = heightValue.value,
            areaValue = areaValue.value,
            areaUnits = areaUnit.value?.value,
            altNumber = altNum.value,
            deckTypeId = deckType.value?.id,
            deckSubtypeId = deckSubtype.value?.id,
            slopeValueId = slopeType.value?.id,
            slopeLabelId = slopeSubtype.value?.id,
            drainageId = drainageType.value?.id,
            score = score.value,
            currentRoofSystemId = roofSystemType.value?.id,
            currentRoofSurfacingId = roofSurfacingType.value?.id,
            roofAccessTypeId = roofAccessType.value?.id,
            roofAccessNotes = roofAccessNotes.value,
            roofInsulationType1Id = roofInsulationType1.value?.id,
            roofInsulationType1Notes = roofInsulationType1Notes.value,
            roofInsulationType2Id = roofInsulationType2.value?.id,
            currentRoofSystemNotes = currentRoofSystemNotes.value,
            roofInsulationType2Notes = roofInsulationType2Notes.value,
            roofMembraneTypeId = roofMembraneType.value?.id,
            roofMembraneMilId = roofMembraneMil.value?.id,
            roofMembraneColorId = roofMembraneColor.value?.id,
            roofInsulationType1AttachmentMethodId = roofInsulationType1AttachmentMethod.value?.id,
            roofInsulationType1AttachmentTypeId = roofInsulationType1AttachmentType.value?.id,
            roofInsulationType2AttachmentMethodId = roofInsulationType2AttachmentMethod.value?.id,
            roofInsulationType2AttachmentTypeId = roofInsulationType2AttachmentType.value?.id,
            contractorId = contractor.value?.first,
            customFields = customFieldList.map { cfItem ->
                MobileCustomFieldAnswersCreateDto(
                    customFieldId = cfItem.id,
                    answers = cfItem.answers.map { itemAnswer ->
                        MobileCustomFieldAnswerCreateDto(itemAnswer.id, itemAnswer.answer, if (itemAnswer.customFieldOptionId != 0) itemAnswer.customFieldOptionId else null, itemAnswer.comments)
                    }
                )
            },
        )
    }


    /**
     * Uses setValue throughout, so it must run on the main thread. The loaded pick lists are
     * cleared too, and listsLoaded is reset, so retrieveLists must run again before the pickers
     * have entries.
     */
    fun clearForm() {
        // Clearing this first makes isModeAdd true.
        editForm.value = null

        customFieldList.clear()
        contractor.value = null
        score.value = null
        name.value = null
        altNum.value = null
        heightValue.value = null
        areaValue.value = null
        currentRoofSystemNotes.value = null
        roofAccessNotes.value = null
        roofAreaNotes.value = null
        roofInsulationType1Notes.value = null
        roofInsulationType2Notes.value = null

        type.value = null
        subtype.value = null
        subtypeList.value = null

        // Child lists are cleared along with their parents; they are refilled only by choosing a
        // parent again.
        roofMembraneType.value = null
        roofMembraneTypeList.value = null
        roofMembraneMil.value = null
        roofMembraneMilList.value = null
        roofMembraneColor.value = null
        roofMembraneColorList.value = null

        deckType.value = null
        deckTypeList.value = null
        deckSubtype.value = null
        deckSubtypeList.value = null

        slopeType.value = null
        slopeTypeList.value = null
        slopeSubtype.value = null
        slopeSubtypeList.value = null

        roofInsulationType1.value = null
        insulationTypeList.value = null
        roofInsulationType1AttachmentMethod.value = null
        insulationAttachmentMethodList.value = null
        roofInsulationType1AttachmentType.value = null
        insulationAttachmentTypeList.value = null

        roofInsulationType2.value = null
        roofInsulationType2AttachmentMethod.value = null
        roofInsulationType2AttachmentType.value = null

        drainageType.value = null
        drainageTypeList.value = null

        roofSurfacingType.value = null
        roofSurfacingTypeList.value = null

        roofAccessType.value = null
        roofAccessTypeList.value = null

        roofSystemType.value = null
        roofSystemTypeList.value = null

        // Units are cleared with their lists; loadForm or the user must set them again.
        heightUnit.value = null
        heightUnitList.value = null
        areaUnit.value = null
        areaUnitList.value = null

        // Clears the root, so prepareCreateForm sends root id 0 until updateRootInfo is called
        // again.
        _rootInfo.value = null
        formErrors.value = null

        // Marks the lists as unloaded again to match the cleared list fields.
        listsLoaded = false
    }

}
