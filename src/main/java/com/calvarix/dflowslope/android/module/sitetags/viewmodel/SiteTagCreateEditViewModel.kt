/*
 * Keeps the form state for creating, viewing, editing and deleting one site tag, and sends each
 * request through SiteTagRepository with callback delegates. Each request method sets the
 * inherited loading flag with setValue, so it must be called on the main thread. Results come back
 * through postValue, so the callbacks may run on any thread. The type list must be loaded before
 * the defaults fetch, because defaults are only posted when that list is non-empty. The create and
 * edit calls read the title, label, type, subtype and comments that the update methods store.
 */
package com.calvarix.dflowslope.android.module.sitetags.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.sitetags.model.SiteTagItem
import com.calvarix.dflowslope.android.module.sitetags.model.SubtypeItem
import com.calvarix.dflowslope.android.module.sitetags.model.TypeItem
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagDefaultSearchResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagDocumentSearchResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagSearchResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagTypeSearchResponseGraphQL
import com.calvarix.dflowslope.android.repository.SiteTagRepository
import com.calvarix.dflowslopeapi.dto.ApiDfRootObject
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagDefaultSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagDocSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileSiteTagCreateDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileSiteTagEditDto
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.google.android.gms.maps.model.LatLng

import java.text.SimpleDateFormat
import java.util.Date

class SiteTagCreateEditViewModel(app :Application) :  BaseViewModel(app){

    //Permissions variables
    var hasDelete = false
    var hasDeleteDoc = false
    var hasUploadDoc = false
    var hasDownloadDoc = false

    /**
     * Filled only by getSiteTag and set back to null by clearVm.
     */
    private val siteTagInfo = MutableLiveData<SiteTagItem?>()
    val siteTagInfoLiveData : LiveData<SiteTagItem?> get() = siteTagInfo

    private val docCount = MutableLiveData<Int?>()
    val docCountLiveData : LiveData<Int?> get() = docCount

    /**
     * This id and the edited and created ids below hold the id from the server response after a
     * successful call; clearVm sets them to 0 rather than null.
     */
    private val deletedId = MutableLiveData<Int?>()
    val deletedIdLiveData : LiveData<Int?> get() = deletedId

    private val editedId = MutableLiveData<Int?>()
    val editedIdLiveData : LiveData<Int?> get() = editedId

    private val createdId = MutableLiveData<Int?>()
    val createdIdLiveData : LiveData<Int?> get() = createdId

    private val title = MutableLiveData<String?>()
    val titleLiveData : LiveData<String?> get() = title

    private val label = MutableLiveData<String?>()
    val labelLiveData : LiveData<String?> get() = label

    private val type = MutableLiveData<TypeItem?>()
    val typeLiveData : LiveData<TypeItem?> get() = type

    /**
     * Posted only by fetchTypesSubtypesDefaults; clearVm does not reset these two defaults, so
     * observers still get the last posted values.
     */
    private val defaultTypeId = MutableLiveData<Int?>()
    val defaultTypeIdLiveData : LiveData<Int?> get() = defaultTypeId
    private val defaultSubtypeId = MutableLiveData<Int?>()
    val defaultSubtypeIdLiveData : LiveData<Int?> get() = defaultSubtypeId
    private val subtype = MutableLiveData<SubtypeItem?>()
    val subtypeLiveData : LiveData<SubtypeItem?> get() = subtype

    /**
     * Written by fetchTypeList and read by updateType and fetchTypesSubtypesDefaults to find
     * subtypes and to decide whether to post defaults.
     */
    private val typeList = MutableLiveData<List<TypeItem>>()
    val typeListLiveData : LiveData<List<TypeItem>> get() = typeList

    /**
     * Changed only by updateType, which copies the subtypes of the chosen type, and by clearVm.
     */
    private val subtypeList = MutableLiveData<List<SubtypeItem>>()
    val subtypeListLiveData : LiveData<List<SubtypeItem>> get() = subtypeList

    private val comments = MutableLiveData<String?>()
    val commentsLiveData : LiveData<String?> get() = comments

    /**
     * clearVm sets this to true and toggleDefaultFetch sets it to false.
     */
    private val fetchDefaults = MutableLiveData<Boolean>()
    val fetchDefaultsLiveData : LiveData<Boolean> get() = fetchDefaults


    var rootColorInfo: String = ""

    fun toggleDefaultFetch() {
        fetchDefaults.value = false
    }

    fun updateTitle(newTitle : String?){
        title.value = newTitle
    }

    fun updateLabel(newLabel : String?){
        label.value = newLabel
    }

    /**
     * If typeList is null or has no entry with the same id, subtypeList keeps its previous
     * contents, but the subtype is still cleared.
     */
    fun updateType(selectedType: TypeItem){
        type.value = selectedType
        typeList.value?.find { it.id == selectedType.id }?.let { subtypeList.value = it.subTypes }

        //Clearing the subType as default since it will depend on the type information.
        updateSubType(null)
    }

    fun updateSubType(item : SubtypeItem?){
        subtype.value = item
    }

    fun updateComments(newComments : String){
        comments.value = newComments
    }

    /**
     * Builds the root's name, a dash, and today's date as two-digit month and day with a
     * four-digit year. SimpleDateFormat uses the device's default locale.
     */
    fun getTitle(root: DfDivisionalRootInfo) : String{
        val currentDate = SimpleDateFormat("MM/dd/yyyy").format(Date())
        return root.name + " - " + currentDate
    }

    /**
     * Both lists in the result are checked, and the first list takes priority. Its first entry
     * supplies the default type, and its subtype is used only when subTypeId is above 0.
     */
    fun fetchTypesSubtypesDefaults(user : String){
        loading.value = true

        SiteTagRepository.getInstance(app)
            .searchTypeSubtypeDefaults(
                MobileGraphQLSiteTagDefaultSearchDto(user), object : RetrofitBaseDelegate<Pair<PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>,PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>>>(){
                    override fun success(result: Pair<PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>,PagedResponseGraphQL<SiteTagDefaultSearchResponseGraphQL>>) {

                        val currentList = typeList.value

                        // If fetchTypeList has not yet posted a non-empty list, no defaults are
                        // posted, but the call still counts as a success.
                        if (!currentList.isNullOrEmpty()){
                            //Priority to the default SiteTag type/subtype
                            if(result.first.dtos.isNotEmpty()) {
                                defaultTypeId.postValue(result.first.dtos.first().typeId)
                                if (result.first.dtos.first().subTypeId > 0) {
                                    defaultSubtypeId.postValue(result.first.dtos.first().subTypeId)
                                }
                            }
                            else if(result.second.dtos.isNotEmpty()){
                                defaultTypeId.postValue(result.second.dtos.first().typeId)
                                if(result.second.dtos.first().subTypeId > 0){
                                    defaultSubtypeId.postValue(result.second.dtos.first().subTypeId)
                                }
                            }
                        }

                        retrofitSuccess()
                    }

                    override fun failure(error: Throwable) {
                        retrofitFailure(error)
                    }
                })
    }

    /**
     * Turns each type from the response into a TypeItem that carries its own list of SubtypeItems,
     * so updateType can switch subtypes without another request.
     */
    fun fetchTypeList(){
        loading.value = true

        SiteTagRepository.getInstance(app)
            .searchTypes(object : RetrofitBaseDelegate<PagedResponseGraphQL<SiteTagTypeSearchResponseGraphQL>>(){
                override fun success(result: PagedResponseGraphQL<SiteTagTypeSearchResponseGraphQL>) {
                    typeList.postValue(result.dtos.map {
                        val subTypeList : List<SubtypeItem> = it.subTypes.map { z ->
                            SubtypeItem(z.id, z.value)
                        }
                        TypeItem(it.id, it.value, subTypeList)
                    })
                    retrofitSuccess()
                }

                override fun failure(error: Throwable) {
                    retrofitFailure(error)
                }
            })
    }

    /**
     * The type becomes a Triple of id, value and a list of (id, value) pairs for its subtypes. A
     * missing subtype becomes a null pair.
     */
    fun getSiteTag(siteTagId : Int){
        loading.value = true

        SiteTagRepository.getInstance(app)
            .getInfo(siteTagId, object : RetrofitBaseDelegate<SiteTagSearchResponseGraphQL>(){
                override fun success(result: SiteTagSearchResponseGraphQL) {
                    siteTagInfo.postValue(SiteTagItem(
                        result.id, result.lat, result.lng,result.title, result.label, Triple(
                            result.type.id,
                            result.type.value,
                            result.type.subTypes.map { y -> Pair(y.id, y.value) }
                        ), result.subType?.let { Pair(it.id, it.value) },result.comments
                    ))
                    retrofitSuccess()
                }

                override fun failure(error: Throwable) {
                    retrofitFailure(error)
                }
            })
    }


    /**
     * Missing form values are filled in before sending: a null title or label becomes "", no type
     * becomes id 0, and a subtype id of 0 is sent as null. For example, a subtype with id 5 is
     * sent as 5, while id 0 is sent as null.
     */
    fun create(root : DfDivisionalRootInfo, position: LatLng){
        loading.value = true
        SiteTagRepository.getInstance(app)
            .create(
                MobileSiteTagCreateDto(
                    ApiDfRootObject(root.root, root.rootId),
                    position.latitude,
                    position.longitude,
                    title.value ?: "",
                    label.value ?: "",
                    type.value?.id ?: 0,
                    subtype.value?.id?.takeIf { it != 0 },
                    comments.value
                ), object : RetrofitBaseDelegate<CreateResponseDto>(){
                    override fun success(result: CreateResponseDto) {
                        createdId.postValue(result.id)
                        retrofitSuccess()
                    }

                    override fun failure(error: Throwable) {
                        retrofitFailure(error)
                    }
                })
    }


    /**
     * Only the position comes from obj. The title, label, type, subtype and comments come from
     * this view model's current LiveData, with the same rules for missing values as create.
     */
    fun edit(obj: SiteTagItem){
        loading.value = true
        SiteTagRepository.getInstance(app)
            .edit(
                obj.id,
                MobileSiteTagEditDto(
                    obj.lat,
                    obj.lng,
                    title.value ?: "",
                    label.value ?: "",
                    type.value?.id ?: 0,
                    subtype.value?.id?.takeIf { it != 0 },
                    comments.value
                ), object : RetrofitBaseDelegate<EditResponseDto>(){
                    override fun success(result: EditResponseDto) {
                        editedId.postValue(result.id)
                        retrofitSuccess()
                    }

                    override fun failure(error: Throwable) {
                        retrofitFailure(error)
                    }
                })
    }

    fun delete(siteTagId: Int){
        loading.value = true
        // The response id, not the siteTagId argument, is what gets posted to deletedId.
        SiteTagRepository.getInstance(app).delete(siteTagId, object : RetrofitBaseDelegate<EditResponseDto>(){
            override fun success(result: EditResponseDto) {
                deletedId.postValue(result.id)
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        })
    }

    /**
     * Uses the site tag id as the document search's rootId, and posts the search's resultSize as
     * the count.
     */
    fun getDocCount(siteTagId : Int){
        loading.value = true

        SiteTagRepository.getInstance(app)
            .getDocCount(MobileGraphQLSiteTagDocSearchDto(
                rootId = siteTagId
            ), object : RetrofitBaseDelegate<SiteTagDocumentSearchResponseGraphQL>(){
                override fun success(result: SiteTagDocumentSearchResponseGraphQL) {
                    docCount.postValue(result.resultSize)
                    retrofitSuccess()
                }

                override fun failure(error: Throwable) {
                    retrofitFailure(error)
                }
            })
    }


    /**
     * Uses setValue, so it must run on the main thread. It resets the form, the lists, the
     * permission flags and rootColorInfo, and sets fetchDefaults so the defaults can be fetched
     * again.
     */
    fun clearVm() {
        siteTagInfo.value = null
        editedId.value = 0
        deletedId.value = 0
        createdId.value = 0
        title.value = null
        label.value = null
        type.value = null
        subtype.value = null
        comments.value = null
        subtypeList.value = null
        typeList.value = null
        fetchDefaults.value = true
        hasDelete = false
        rootColorInfo = ""
        hasDeleteDoc = false
        hasUploadDoc = false
        hasDownloadDoc = false
    }

    /**
     * Gives the label that follows lastLabel by counting up its last character, with a carry from
     * '9'. For example, "A" becomes "B" and "A9" becomes "BA".
     */
    fun getNextSiteTagLabel(lastLabel: String): String {
        if (lastLabel.isEmpty()) {
            return "A"
        }

        // Only labels made of '1'-'9' and 'A'-'Z' can be incremented
        return if (lastLabel.all { it in '1'..'9' || it in 'A'..'Z' } ){
            val labelChars = lastLabel.toMutableList()

            // Start from the last character and move backward
            incrementChar(labelChars, labelChars.size - 1)

            // Concatenate the modified characters back into a string
            labelChars.joinToString("")

        } else {
            "A"
        }
    }

    /**
     * Works on the list in place and recurses toward index 0 only when it meets '9'. For example,
     * "19" turns the '9' into 'A' and then the '1' into '2', which gives "2A".
     */
    private fun incrementChar(labelChars: MutableList<Char>, index: Int) {
        if (index < 0) {
            // add appends at the end of the list, so "9" becomes "AA".
            labelChars.add('A') // If every character rolled over from '9', add a new 'A'
        } else if (labelChars[index] == 'Z') {
            labelChars[index] = '1' // If the current character is 'Z', change it to '1'
        } else if (labelChars[index] == '9') {
            labelChars[index] = 'A' // If the character is '9', change it to 'A' and carry to the previous character
            incrementChar(labelChars, index - 1)
        } else {
            // Char plus Int moves to the next code point, so 'C' becomes 'D' and '4' becomes '5'.
            labelChars[index] = labelChars[index] + 1 // Increment the character
        }
    }
}
