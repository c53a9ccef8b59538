/*
 * Holds the state that the time card form screens share: a uuid, a timer start with its time zone
 * offset, a geo point, and LiveData for the workers, the selected job and the full cost code list.
 * Subclasses must implement clearViewModel. populateFormJob reads the job LiveData when a form is
 * built.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.mobile2.bo.explict.MbGeoLocation
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbBulkTcEmployeeFormAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

abstract class BaseTimeCardFormViewModel (app: Application) : BaseViewModel(app) {

    var uuid = ""

    var timerStart: String? = null
    var timerTzOffset: Int = 0
    var geoPoint: MbGeoLocation.GeoPoint? = null

    private val _workers = MutableLiveData<ArrayList<MbBulkTcEmployeeFormAdapter>>()
    /**
     * The public property is the same MutableLiveData instance as the private one, so callers can
     * both observe it and set it. job and allCostCodes are exposed the same way.
     */
    val workers = _workers


    private val _job = MutableLiveData<DfRootInfo>()
    val job = _job

    private val _allCostCodes = MutableLiveData<ArrayList<MbSelectableBoItem>>()
    val allCostCodes = _allCostCodes

    /**
     * Resets the form state that the time card screens hand over to each other
     */
    abstract override fun clearViewModel()

    // Falls back to an empty job when none is selected
    protected  fun populateFormJob(): DfRootInfo {
        return job.value?: DfRootInfo("", 0, "", "")
    }

}
