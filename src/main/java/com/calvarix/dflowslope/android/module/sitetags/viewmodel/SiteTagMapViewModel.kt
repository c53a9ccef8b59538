/*
 * Loads and holds the state for a site tag map: tags, a formatted name and building locations for
 * one root, the user's site tag permissions, and tag relocation. updateRootInfo must run before
 * fetchDetails, which reads rootInfo with non-null assertions. Each request sets loading to true
 * on the calling thread, then its delegate posts results into the LiveData fields and calls
 * retrofitSuccess or retrofitFailure. getRoles fills the plain Boolean permission flags before it
 * posts hasRole, so observers of hasRole can read the flags. clearVm resets the observable state
 * between uses.
 */
package com.calvarix.dflowslope.android.module.sitetags.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.sitetags.model.BuildingItem
import com.calvarix.dflowslope.android.module.sitetags.model.SiteTagItem
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagBuildingsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagNameResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.sitetags.SiteTagSearchResponseGraphQL
import com.calvarix.dflowslope.android.repository.SiteTagRepository
import com.calvarix.dflowslope.android.repository.UserRepository
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagBuildingLocationSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagNameDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileGraphQLSiteTagSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileSiteTagRelocateDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.SiteTagSearchRootDTO
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileUserHasAccessResponseDto

class SiteTagMapViewModel(app: Application) : BaseViewModel(app) {
    private val _hasRole = MutableLiveData<Boolean?>()
    val hasRole: MutableLiveData<Boolean?> get() = _hasRole

    private val _updatedId = MutableLiveData<Int?>()
    val updatedId: MutableLiveData<Int?> get() = _updatedId

    private val _createdId = MutableLiveData<Int?>()
    val createdId: MutableLiveData<Int?> get() = _createdId

    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo?>()
    val rootInfo: MutableLiveData<DfDivisionalRootInfo?> get() = _rootInfo

    var frName: String = ""

    private val _name = MutableLiveData<String?>()
    val name: MutableLiveData<String?> get() = _name

    private val _siteTagList = MutableLiveData<MutableList<SiteTagItem>?>()
    val siteTagList: MutableLiveData<MutableList<SiteTagItem>?> get() = _siteTagList

    private val _buildingList = MutableLiveData<MutableList<BuildingItem>?>()
    val buildingList: MutableLiveData<MutableList<BuildingItem>?> get() = _buildingList

    /**
     * Permission flags start false and are only written by getRoles; they are plain fields, so
     * changes reach the UI only through the hasRole emission that follows them.
     */
    var hasCreateEdit = false
    var hasDelete = false
    var hasRelocate = false
    var hasDeleteDoc = false
    var hasUploadDoc = false
    var hasDownloadDoc = false

    /**
     * Uses setValue rather than postValue, so it must be called on the main thread. The six
     * permission flags are left as they are.
     */
    fun clearVm() {
        rootInfo.value = null
        hasRole.value = null
        updatedId.value = null
        frName = ""
        name.value = null
        siteTagList.value = null
        buildingList.value = null
        createdId.value = null
    }

    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        if (info != null) {
            _rootInfo.value = info
        } else {
            // Without a given root, fall back to an empty field report root
            _rootInfo.value = DfDivisionalRootInfo(
                    DfRootObject.Root.FIELDREPORT.toString(), 0, "", 0 )
        }
    }

    /**
     * Sends three queries through one repository call and receives their results together as a
     * Triple: paged tag search, name lookup, building locations. Throws a NullPointerException if
     * rootInfo is still null.
     */
    fun fetchDetails() {
        val viewDelegate = object : RetrofitBaseDelegate<Triple<PagedResponseGraphQL<SiteTagSearchResponseGraphQL>, SiteTagNameResponseGraphQL, ArrayList<SiteTagBuildingsResponseGraphQL>>>() {
            override fun success(result: Triple<PagedResponseGraphQL<SiteTagSearchResponseGraphQL>, SiteTagNameResponseGraphQL, ArrayList<SiteTagBuildingsResponseGraphQL>>) {

                // Each search DTO becomes a SiteTagItem. Its type is packed as a Triple of id,
                // value and the subtypes as (id, value) pairs, and a null subType stays null. For
                // example, a type with two subtypes yields a two-element pair list.
                siteTagList.postValue(result.first.dtos.map {SiteTagItem(
                    it.id,it.lat,it.lng,it.title,it.label,Triple(it.type.id, it.type.value,it.type.subTypes
                        .map { type-> Pair(type.id,type.value)}
                        .toMutableList()),it.subType
                        ?.let { type-> Pair(type.id, type.value)} ?: run { null } ,it.comments
                ) }.toMutableList())

                // Only the formatted name from the name query is kept.
                name.postValue((result.second.formattedName))

                // Buildings keep just id and coordinates for map placement.
                buildingList.postValue(result.third.map {
                    BuildingItem(it.id, it.lat, it.lng)
                }.toMutableList())

                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        // Set synchronously before the request starts, so this must be called on the main thread.
        loading.value = true

        val repo = SiteTagRepository.getInstance(app)

        // The search and building queries are scoped by both rootId and root type, while the name
        // query receives only rootId.
        repo.retrieve(
            MobileGraphQLSiteTagSearchDto(
                SiteTagSearchRootDTO(
                    rootInfo.value!!.rootId, rootInfo.value!!.root),
            ),
            MobileGraphQLSiteTagNameDto(rootInfo.value!!.rootId),
            MobileGraphQLSiteTagBuildingLocationSearchDto(
                SiteTagSearchRootDTO(
                    rootInfo.value!!.rootId, rootInfo.value!!.root)
            ), viewDelegate)
    }

    /**
     * Asks about the base SITE_TAG role and its six sub-roles in one call, then turns the answer
     * into the permission flags.
     */
    fun getRoles() {
        val viewDelegate = object : RetrofitBaseDelegate<MobileUserHasAccessResponseDto>() {
            override fun success(result: MobileUserHasAccessResponseDto) {
                // Full access grants every flag at once.
                if (result.hasAccess) {
                    hasCreateEdit = true
                    hasDelete = true
                    hasRelocate = true
                    hasDeleteDoc = true
                    hasUploadDoc = true
                    hasDownloadDoc = true
                    hasRole.postValue(true)
                } else {
                    // Without the base SITE_TAG role, hasRole is posted as false and the flags
                    // keep their earlier values.
                    if (result.missingMobileRoles.contains(DfEnums.MobileUserRole.SITE_TAG.name)) {
                        hasRole.postValue(false)
                    } else {
                        // Each sub-role is granted unless it appears in the missing list. For
                        // example, if only SITE_TAG_DELETE is missing, hasDelete becomes false,
                        // the other five become true, and hasRole is posted as true.
                        hasRelocate = !result.missingMobileRoles.contains(DfEnums.MobileUserRole.SITE_TAG_RELOCATE.name)
                        hasCreateEdit = !result.missingMobileRoles.contains(DfEnums.MobileUserRole.SITE_TAG_CREATE_EDIT.name)
                        hasDelete = !result.missingMobileRoles.contains(DfEnums.MobileUserRole.SITE_TAG_DELETE.name)
                        hasDeleteDoc = !result.missingMobileRoles.contains(DfEnums.MobileUserRole.SITE_TAG_PHOTO_DELETE.name)
                        hasUploadDoc = !result.missingMobileRoles.contains(DfEnums.MobileUserRole.SITE_TAG_PHOTO_UPLOAD.name)
                        hasDownloadDoc = !result.missingMobileRoles.contains(DfEnums.MobileUserRole.SITE_TAG_PHOTO_DOWNLOAD.name)

                        hasRole.postValue(true)
                    }
                }
                // Runs on every success path, including the no-access one.
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        loading.value = true

        val repo = UserRepository.getInstance(app)

        // The role list here must match the roles checked in success. A role not requested would
        // be absent from the missing list and so count as granted.
        repo.hasAccess(listOf(DfEnums.MobileUserRole.SITE_TAG,
            DfEnums.MobileUserRole.SITE_TAG_CREATE_EDIT,
            DfEnums.MobileUserRole.SITE_TAG_DELETE,
            DfEnums.MobileUserRole.SITE_TAG_RELOCATE,
            DfEnums.MobileUserRole.SITE_TAG_PHOTO_DELETE,
            DfEnums.MobileUserRole.SITE_TAG_PHOTO_UPLOAD,
            DfEnums.MobileUserRole.SITE_TAG_PHOTO_DOWNLOAD),
            listOf(), null, null, viewDelegate)
    }

    /**
     * Sends only the tag's id and new coordinates. Other SiteTagItem fields are not sent, so this
     * changes location only.
     */
    fun update(obj: SiteTagItem) {
        val viewDelegate = object: RetrofitBaseDelegate<EditResponseDto>() {
            override fun success(result: EditResponseDto) {
                // Observers get the id returned by the server, not obj.id.
                updatedId.postValue((result.id))
                retrofitSuccess()
            }
            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        loading.value = true

        val repo = SiteTagRepository.getInstance(app)

        repo.relocate(obj.id, MobileSiteTagRelocateDto(obj.lat, obj.lng), viewDelegate)
    }
}
