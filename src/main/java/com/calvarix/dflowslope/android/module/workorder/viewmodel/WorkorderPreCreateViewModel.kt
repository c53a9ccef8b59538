/*
 * Gathers what a user needs before creating a work order. One repository request returns
 * divisions, the default value of the division field and the user's permissions together, and the
 * success callback splits that triple into separate LiveData. Loading is set before the request,
 * and the callback reports to the base class through retrofitSuccess or retrofitFailure. Building
 * and root info are held for the screen to observe, and updateRootInfo never leaves rootInfo
 * holding a null.
 */
package com.calvarix.dflowslope.android.module.workorder.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.workorder.model.DivisionItem
import com.calvarix.dflowslope.android.module.workorder.model.PermissionItem
import com.calvarix.dflowslope.android.networking.graphql.model.division.DivisionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WOFieldDefaultDTOResponseGraphQL
import com.calvarix.dflowslope.android.repository.WorkOrderRepository
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.divisions.MobileGraphQLDivisionSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.fielddefaults.MobileGraphQLWOFieldDefaultSearchDto

class WorkorderPreCreateViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Store response data in objects of type observable LiveData
     * object
     */

    private val _building = MutableLiveData<DfRootInfo>()
    val building: MutableLiveData<DfRootInfo>
        get() = _building

    /**
     * first is the default division id, second its info text, both taken from the first
     * field-default DTO.
     */
    private val _division = MutableLiveData<Pair<Int, String>>()
    val division: MutableLiveData<Pair<Int, String>>
        get() = _division

    private val _divisionList = MutableLiveData<List<DivisionItem>>()
    val divisionList: MutableLiveData<List<DivisionItem>>
        get() = _divisionList

    private val _permissionList = MutableLiveData<List<PermissionItem>>()
    val permissionList: MutableLiveData<List<PermissionItem>>
        get() = _permissionList

    var hasCreate = false

    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    val rootInfo: MutableLiveData<DfDivisionalRootInfo>
        get() {
            return _rootInfo
        }

    fun searchDivisions() {
        val callback = object :
            RetrofitBaseDelegate<Triple<PagedResponseGraphQL<DivisionResponseGraphQL>,
                    WOFieldDefaultDTOResponseGraphQL, ArrayList<PermissionResponseGraphQL>>>() {
            override fun success(result
                                 : Triple<PagedResponseGraphQL<DivisionResponseGraphQL>,
                    WOFieldDefaultDTOResponseGraphQL, ArrayList<PermissionResponseGraphQL>>) {
                // The third part of the triple holds permissions, each reduced to its type and
                // division id.
                _permissionList.postValue(result.third.map {
                    PermissionItem(it.type, it.divisionId)
                })
                // The default division is posted only when at least one field default came back;
                // otherwise division keeps whatever it held before, which may be nothing.
                if (result.second.dtos.isNotEmpty()) {
                    // The first DTO's value, converted to Int, becomes the id and its info the
                    // label.
                    _division.postValue(Pair(result.second.dtos.first().value.toInt(),
                            result.second.dtos.first().info))
                }
                // The first part of the triple holds the divisions.
                _divisionList.postValue(result.first.dtos.map {
                    // A missing id becomes 0 and a missing name an empty string, so every returned
                    // division yields an item.
                    DivisionItem(it.id ?: 0, it.name ?: "")
                })
                // Called only after all three results are posted.
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        loading.value = true

        // The division search takes the flag true, and the field-default search asks for the
        // DIVISION field, whose first result feeds division above.
        val divisionDto = MobileGraphQLDivisionSearchDto(true)
        val woFieldDto = MobileGraphQLWOFieldDefaultSearchDto("DIVISION")

        WorkOrderRepository.getInstance(app).searchDivisions(
            divisionDto,
            woFieldDto,
            callback
        )
    }

    /**
     * A non-null info is stored as given. A null one stores a building root with id 0, an empty
     * name and 0 as its last value instead, so observers always receive an object. Both branches
     * set value directly and must run on the main thread.
     */
    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        if(info != null) {
            _rootInfo.value = info
        }
        else {
            _rootInfo.value = DfDivisionalRootInfo(
                DfRootObject.Root.BUILDING.toString(), 0, "", 0
            )
        }
    }
}
