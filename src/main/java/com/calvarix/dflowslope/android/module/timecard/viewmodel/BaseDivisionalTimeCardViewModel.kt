/*
 * Keeps the division list and the selected division for time card screens, and loads divisions
 * from DivisionRepository for a given permission type. Subclasses supply fetchModel.
 * initialDivisionFetch first requests CREW_SELECT divisions and discards that result; on success
 * it starts a second fetch, for TIME_CARD_VIEW or CREW_SELECT, and only that result reaches
 * divisions.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.repository.DivisionRepository
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.DfEnums.MobilePermissionType
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption

abstract class BaseDivisionalTimeCardViewModel(app: Application) : BaseViewModel(app) {

    private val _divisions = MutableLiveData<List<FieldOption>?>()
    val divisions: MutableLiveData<List<FieldOption>?> get() = _divisions

    private val _selectedDivision = MutableLiveData<Int?>()
    val selectedDivision: MutableLiveData<Int?> get() = _selectedDivision

    abstract fun fetchModel()

    fun fetchDivisions(permission: DfEnums.MobilePermissionType) {
        loading.value = true
        DivisionRepository.getInstance(app).fetchDivisionsForPermission(permission, object : BaseDelegate<List<FieldOption>>() {
            override fun success(result: List<FieldOption>) {
                // postValue queues the update for the main thread, so observers get the list after
                // this callback returns.
                divisions.postValue(result)
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        })
    }

    fun initialDivisionFetch(permission: DfEnums.MobilePermissionType) {
        loading.value = true
        // The first request always uses CREW_SELECT, whatever permission was passed; its result
        // only acts as a gate for the follow-up fetch.
        DivisionRepository.getInstance(app).fetchDivisionsForPermission(MobilePermissionType.CREW_SELECT, object : BaseDelegate<List<FieldOption>>() {
            override fun success(result: List<FieldOption>) {
                // Any permission other than TIME_CARD_VIEW falls back to a CREW_SELECT fetch, so
                // CREW_SELECT is requested twice in that case.
                if (permission == MobilePermissionType.TIME_CARD_VIEW) {
                    fetchDivisions(MobilePermissionType.TIME_CARD_VIEW)
                } else {
                    fetchDivisions(MobilePermissionType.CREW_SELECT)
                }
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        })
    }

}
