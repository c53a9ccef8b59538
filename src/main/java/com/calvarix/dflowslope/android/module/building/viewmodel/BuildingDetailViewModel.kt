/*
 * Backs a building detail screen with LiveData for the selected root, the loaded building, a paged
 * list of its areas and the user's permissions. updateRootInfo has to run first, because fetch and
 * fetchAreas both raise an alert unless the root has a positive rootId. fetch loads the building;
 * on success it clears the area list and chains into fetchAreas, which requests the next page of
 * 20 areas and appends it. Both calls return silently while loading is true. getPermissions is
 * independent and publishes through postValue, and addNewArea appends a single area to the same
 * list the pages fill.
 */
package com.calvarix.dflowslope.android.module.building.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.workorder.model.PermissionItem
import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.repository.BuildingRepository
import com.calvarix.dflowslope.android.repository.WorkOrderRepository
import com.calvarix.dflowslope.mobile2.bo.explict.MbBuilding
import com.calvarix.dflowslope.mobile2.bo.explict.MbQuickFindResult
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class BuildingDetailViewModel(app: Application) : BaseViewModel(app) {

    //region Values

    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    val rootInfo: MutableLiveData<DfDivisionalRootInfo>
        get() = _rootInfo

    private val _buildingInfo = MutableLiveData<MbBuildingInfo>()
    val buildingInfo: MutableLiveData<MbBuildingInfo>
        get() = _buildingInfo

    private val _areaInfo = MutableLiveData<MutableList<MbBuilding.AreaQuickFindInfo>>()
    val areaInfo: MutableLiveData<MutableList<MbBuilding.AreaQuickFindInfo>>
        get() = _areaInfo

    /**
     * Reset to true each time a building loads and recomputed after every area page; fetchAreas
     * itself does not consult it.
     */
    var moreAreas = true

    private val _permissionList = MutableLiveData<List<PermissionItem>>()
    val permissionList: MutableLiveData<List<PermissionItem>>
        get() = _permissionList

    //endregion

    //region Functions

    fun getPermissions() {

        // Unlike fetch and fetchAreas, this sets loading without checking it first, so while a
        // permissions request is running those two return without doing anything.
        loading.value = true

        val workOrderProjectRepo: WorkOrderRepository =
            WorkOrderRepository.getInstance(app)

        val delegate: RetrofitBaseDelegate<ArrayList<PermissionResponseGraphQL>> =
            object : RetrofitBaseDelegate<ArrayList<PermissionResponseGraphQL>>() {
                override fun success(result: ArrayList<PermissionResponseGraphQL>) {

                    // Only the type and divisionId of each response entry are kept.
                    val permissionList: List<PermissionItem> = result.map { permission ->
                        PermissionItem(permission.type, permission.divisionId)
                    }

                    // postValue rather than value, so the list can be delivered from whatever
                    // thread the delegate runs on.
                    _permissionList.postValue(permissionList)

                    retrofitSuccess()
                }

                override fun failure(error: Throwable) {
                    retrofitFailure(error)
                }
            }

        workOrderProjectRepo.getPermissions(delegate)
    }

    fun fetch() {

        // A null loading value counts as idle, so the first fetch goes through; a request already
        // in flight makes this call a no-op rather than queueing it.
        if (loading.value == null || loading.value == false)
        {

            val delegate: BaseDelegate<MbBuildingInfo> =
                object: BaseDelegate<MbBuildingInfo>() {
                    override fun success(result: MbBuildingInfo) {
                        // The area list is nulled before fetchAreas runs so the new building's
                        // areas start again at page 1 and replace the previous building's list
                        // instead of being appended to it.
                        moreAreas = true
                        _areaInfo.value = null
                        _buildingInfo.value = result

                        this@BuildingDetailViewModel.successStatus()

                        // fetchAreas requests only if loading is no longer true at this point,
                        // after successStatus has run.
                        fetchAreas()
                    }

                    override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                        failureStatus(response)
                    }

                }

            // A root with rootId 0, such as the placeholder updateRootInfo builds from null,
            // counts as no selection.
            if (_rootInfo.value != null && _rootInfo.value!!.rootId > 0) {

                loading.value = true

                val buildingRepo: BuildingRepository = BuildingRepository.getInstance(app)

                buildingRepo.retrieve(_rootInfo.value!!.rootId, delegate)
            } else {
                alert.value = "No building was selected"
            }
        }
    }

    fun fetchAreas() {

        if (loading.value == null || loading.value == false)
        {

            val delegate: BaseDelegate<MbQuickFindResult<MbBuilding.AreaQuickFindInfo>> = object :
                BaseDelegate<MbQuickFindResult<MbBuilding.AreaQuickFindInfo>>() {

                    override fun success(result: MbQuickFindResult<MbBuilding.AreaQuickFindInfo>) {

                        successStatus()

                        // A null list means this is the first page for the current building, so
                        // the page replaces it.
                        if (_areaInfo.value == null)
                        {
                            // For example, a resultSize of 45 with 20 items returned leaves
                            // moreAreas true.
                            moreAreas = result.resultSize > result.resultList.size

                            _areaInfo.value = result.resultList
                        }
                        else
                        {
                            _areaInfo.value!!.addAll(result.resultList)

                            // Compared against the whole accumulated list: after pages of 20, 20
                            // and 5 with a resultSize of 45, 45 > 45 is false.
                            moreAreas = result.resultSize > _areaInfo.value!!.size

                            // addAll changed the list in place, which LiveData cannot see;
                            // reassigning the same list makes it dispatch to observers.
                            _areaInfo.value = _areaInfo.value
                        }
                    }

                    override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                        failureStatus(response)
                    }

                }

            if (_rootInfo.value != null && _rootInfo.value!!.rootId > 0) {

                loading.value = true

                // Pages hold 20 areas each; request the page after the ones already loaded
                var page = 1

                if (_areaInfo.value != null)
                {
                    // Integer division: with 45 areas loaded, 45 / 20 = 2, so page 3 is requested;
                    // areas added through addNewArea also count toward this size.
                    page += _areaInfo.value!!.size / 20
                }

                val buildingRepo: BuildingRepository = BuildingRepository.getInstance(app)

                // Unlike fetch, which passes only rootId, the area request carries the root type
                // string as well.
                buildingRepo.retrieveAreas(DfRootObject(_rootInfo.value!!.root, _rootInfo.value!!.rootId), page, delegate)
            } else {
                alert.value = app.resources.getString(R.string.no_building_selected)
            }
        }
    }

    /**
     * post selects postValue for callers off the main thread; otherwise value is set directly.
     */
    fun addNewArea(area: MbBuilding.AreaQuickFindInfo, post: Boolean = false)
    {
        if (_areaInfo.value == null)
        {
            if (post)
            {
                _areaInfo.postValue(mutableListOf(area))
            }
            else
            {
                _areaInfo.value = mutableListOf(area)
            }
        } else
        {
            if (post)
            {
                val listInfo = _areaInfo.value!!

                // The existing list is changed immediately on the calling thread; only the
                // observer notification goes through postValue.
                listInfo.add(area)

                _areaInfo.postValue(listInfo)
            }
            else
            {
                _areaInfo.value!!.add(area)
                _areaInfo.value = _areaInfo.value
            }
        }
    }

    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        // A null info is replaced by a building-type root with rootId 0, which later fetch and
        // fetchAreas calls treat as no building selected.
        if (info != null) _rootInfo.value = info else _rootInfo.value =
            DfDivisionalRootInfo(
                DfRootObject.Root.BUILDING.toString(),
                0,
                "",
                0
            )
    }

    fun clearBuilding() {
        // Nulling the area list also makes the next fetchAreas request page 1 and replace the
        // list.
        _buildingInfo.value = null
        _areaInfo.value = null
    }

    //endregion
}
