/*
 * Holds the labor list for one root object, grouped by work date, along with the permission flags
 * and root info the screen uses. updateRootInfo should run before fetchLabor and
 * hasPermissionForDivision, because both read rootInfo. fetchLabor stores every date header and
 * labor row in masterList but shows only the date headers. toggleAccordion then inserts or removes
 * one date's labor rows. fetchPermissions and hasPermissionForDivision query the division
 * repository and report through LiveData flags.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.timecard.model.WOLaborInfoViewItem
import com.calvarix.dflowslope.android.module.timecard.model.WOLaborListDateViewItem
import com.calvarix.dflowslope.android.module.timecard.model.WOLaborViewItem
import com.calvarix.dflowslope.android.repository.DivisionRepository
import com.calvarix.dflowslope.android.repository.TimeCardRepository
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.LaborType
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbWOLaborListViewAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * Extends BaseViewModel directly, so the division used for permission checks comes from rootInfo
 * rather than a selected-division value.
 */
class WOLaborListViewModel(app: Application): BaseViewModel(app) {

    // Properties ----------------------------------------------------------------------------------
    private val _divisionsLoaded = MutableLiveData<Boolean>()
    /**
     * Set to true once the divisions allowing labor creation have loaded; nothing here sets it
     * back to false.
     */
    val divisionsLoaded: MutableLiveData<Boolean> get() = _divisionsLoaded

    private val _hasCreate = MutableLiveData<Boolean>()
    /**
     * hasCreate, hasPunchClock and hasCrewSelect are filled only by hasPermissionForDivision, one
     * flag per permission type.
     */
    val hasCreate: MutableLiveData<Boolean> get() = _hasCreate

    private val _hasPunchClock = MutableLiveData<Boolean>()
    val hasPunchClock: MutableLiveData<Boolean> get() = _hasPunchClock

    private val _hasCrewSelect = MutableLiveData<Boolean>()
    val hasCrewSelect: MutableLiveData<Boolean> get() = _hasCrewSelect

    private val _listItems = MutableLiveData<List<WOLaborViewItem>>()
    /**
     * toggleAccordion mutates this value in place, so it must hold a mutable list.
     */
    val listItems: MutableLiveData<List<WOLaborViewItem>> get() = _listItems

    private val _totalHours = MutableLiveData<String>()
    val totalHours: MutableLiveData<String> get() = _totalHours

    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    /**
     * Read by fetchLabor and hasPermissionForDivision and written only through updateRootInfo.
     */
    val rootInfo: MutableLiveData<DfDivisionalRootInfo> get() = _rootInfo

    /**
     * All date headers and labor rows from the last successful fetch.
     */
    var masterList: List<WOLaborViewItem> = emptyList()

    // Functions -----------------------------------------------------------------------------------
    fun fetchLabor() {
        val delegate = object : BaseDelegate<MbWOLaborListViewAdapter>() {
            override fun success(result: MbWOLaborListViewAdapter) {

                // Set the total hours
                totalHours.value = result.hours

                // Build the list items
                val listItems: MutableList<WOLaborViewItem> = mutableListOf()
                val masterList: MutableList<WOLaborViewItem> = mutableListOf()
                // For each work date a header row goes into both lists, followed by that date's
                // labor rows in the full list only.
                for (l in result.workDates) {
                    // dateRef ties every labor row to its header, and both take it from the same
                    // workDate value.
                    val date = WOLaborListDateViewItem(
                        dateRef =  l.workDate,
                        date = l.workDate,
                        hours = l.hours,
                        status = l.status
                    )
                    listItems.add(date)
                    masterList.add(date)

                    listItems.addAll(l.labor.map { i -> WOLaborInfoViewItem(
                        id = i.id,
                        name = i.name,
                        start = i.start,
                        costCodeType = i.type,
                        hours = i.hours,
                        status = i.status,
                        active = when (i.laborType) {
                            // Editability depends on the labor type: time card labor uses
                            // tcEditable and manual labor uses manualEditable.
                            LaborType.TIME_CARD -> i.tcEditable
                            LaborType.MANUAL -> i.manualEditable
                        },
                        approved = i.approved,
                        type = i.laborType,
                        dateRef = l.workDate
                    ) })
                }

                // The full list goes to masterList while only headers are shown, so every date
                // starts collapsed; e.g. three dates with two labor rows each give nine stored
                // rows and three shown.
                this@WOLaborListViewModel.masterList = listItems
                this@WOLaborListViewModel.listItems.value = masterList

                this@WOLaborListViewModel.successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                this@WOLaborListViewModel.failureStatus(response)
            }
        }

        // With no root info no query runs; any call to updateRootInfo leaves rootInfo non-null, so
        // the alert branch is reached only before that.
        rootInfo.value?.let {
            TimeCardRepository.getInstance(app).queryWOLabor(it, delegate)
        } ?: run {
            alert.value = "No job selected"
        }

    }

    /**
     * Same accordion logic as the time card list but keyed by the date string: expanding inserts a
     * date's labor rows after its header, and collapsing removes them while keeping every header.
     */
    fun toggleAccordion(ref: String, expand: Boolean) {
        listItems.value?.let {

            if (expand) {
                val newItems = masterList.filter { i ->
                    i.dateRef == ref && i !is WOLaborListDateViewItem
                }

                // Without a matching header the items go in after the first row
                val woLaborHeaderIndex = listItems.value!!.indexOfFirst { i ->
                    i.dateRef == ref && i is WOLaborListDateViewItem
                }.coerceAtLeast(0)

                (listItems.value as MutableList<WOLaborViewItem>).addAll(
                    woLaborHeaderIndex + 1, newItems
                )
                // Reassigning the same list makes LiveData notify observers of the in-place
                // insert.
                this.listItems.value = this.listItems.value

            } else {
                // A new mutable list keeps later in-place inserts possible.
                this.listItems.value = listItems.value!!.filter { i ->
                    !(i.dateRef == ref && i !is WOLaborListDateViewItem)
                }.toMutableList()
            }
        }
    }

    /**
     * Asks which divisions allow creating labor; the returned options are not kept, and success
     * only sets divisionsLoaded.
     */
    fun fetchPermissions() {
        val delegate = object : BaseDelegate<List<FieldOption>>() {
            override fun success(result: List<FieldOption>) {
                divisionsLoaded.value = true
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                this@WOLaborListViewModel.failureStatus(response)
            }
        }

        loading.value = true
        DivisionRepository.getInstance(app).let {
            (it as DivisionRepository).fetchDivisionsForPermission(
                DfEnums.MobilePermissionType.WO_FT_LABOR_CREATE,
                delegate
            )
        }
    }

    /**
     * Returns nothing: the answer arrives through the delegate and goes to the flag matching type,
     * and for any other type it is dropped.
     */
    fun hasPermissionForDivision(type: DfEnums.MobilePermissionType) {
        val delegate = object : BaseDelegate<Boolean>() {
            override fun success(result: Boolean) {
                if (type == DfEnums.MobilePermissionType.WO_FT_LABOR_CREATE) {
                    hasCreate.value = result
                } else if (type == DfEnums.MobilePermissionType.TIME_CARD_VIEW) {
                    hasPunchClock.value = result
                } else if (type == DfEnums.MobilePermissionType.CREW_SELECT) {
                    hasCrewSelect.value = result
                }
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // A failed check leaves the flags unchanged and only raises an alert, without
                // calling failureStatus.
                alert.value = "Error loading permission"
            }
        }

        // Without root info the division id sent is 0.
        val division = rootInfo.value?.division ?: 0
        DivisionRepository.getInstance(app).let {
            (it as DivisionRepository).hasPermissionForDivision(type, division, delegate)
        }
    }

    /**
     * A null argument still yields a non-null rootInfo built from the work-order root name with
     * zero and empty fields, so fetchLabor then queries instead of alerting.
     */
    fun updateRootInfo(currInfo: DfDivisionalRootInfo?) {
        if (currInfo != null) {
            _rootInfo.value = currInfo
        } else {
            _rootInfo.value = DfDivisionalRootInfo(
                DfRootObject.Root.WORKORDER.toString(), 0, "", 0
            )
        }
    }
}
