/*
 * Loads one day's time cards for the selected division and turns the response into a flat,
 * accordion-style list of employee header rows and labor rows. fetchModel stores every row in
 * masterList and publishes a display list. toggleAccordion later copies one employee's labor rows
 * from masterList into the display list, or filters them out again. fetchModel must complete
 * first, since toggling reads both lists it fills.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.timecard.model.LaborInfoViewItem
import com.calvarix.dflowslope.android.module.timecard.model.TimeCardListEmployeeViewItem
import com.calvarix.dflowslope.android.module.timecard.model.TimeCardViewItem
import com.calvarix.dflowslope.android.repository.TimeCardRepository
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardListViewAdapter

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Uses the loading, alert and selectedDivision values from its base class and reports outcomes
 * through successStatus and failureStatus.
 */
class TimeCardListViewModel(app: Application): BaseDivisionalTimeCardViewModel(app) {

    // Properties ----------------------------------------------------------------------------------
    private val _listItems = MutableLiveData<List<TimeCardViewItem>>()
    /**
     * The getter hands out the same MutableLiveData, so callers and toggleAccordion both write
     * through it; its value must stay a mutable list for in-place inserts.
     */
    val listItems: MutableLiveData<List<TimeCardViewItem>> get() = _listItems

    private val _totalHours = MutableLiveData<String>()
    val totalHours: MutableLiveData<String> get() = _totalHours

    /**
     * Every row from the last successful fetch, headers and labor alike; toggleAccordion takes the
     * rows it expands from here.
     */
    var masterList: List<TimeCardViewItem> = emptyList()

    // Functions -----------------------------------------------------------------------------------
    override fun fetchModel() {

        // Skips the request while one is in flight; loading is set to true only when a division is
        // selected below.
        if (loading.value == null || loading.value == false) {

            val delegate = object : BaseDelegate<MbTimeCardListViewAdapter>() {
                override fun success(result: MbTimeCardListViewAdapter) {

                    // Set the total hours
                    totalHours.value = result.hours

                    // Build the list items
                    val isMultiDataset = result.employees.size > 1
                    val listItems: MutableList<TimeCardViewItem> = mutableListOf()
                    val masterList: MutableList<TimeCardViewItem> = mutableListOf()
                    // Header rows are built only when there are two or more employees; with one
                    // employee the list is labor rows only, and with none both lists stay empty.
                    for (e in result.employees) {
                        if (isMultiDataset) {
                            val employee = TimeCardListEmployeeViewItem(
                                employeeRef = e.employeeId,
                                name = e.name,
                                hours = e.hours,
                                status = e.status
                            )
                            listItems.add(employee)
                            masterList.add(employee)
                        }
                        // Each labor row carries its employee's id in employeeRef, which is how
                        // toggleAccordion matches it to that employee's header.
                        listItems.addAll(e.laborList.map { l -> LaborInfoViewItem(
                            id = l.id,
                            startTime = l.start,
                            costCodeType = l.type,
                            hours = l.hours,
                            status = l.status,
                            active = l.editable,
                            job = l.job,
                            employeeRef = e.employeeId
                        ) })
                    }

                    // The property keeps the full list, while with several employees the display
                    // list holds headers only, so every employee starts collapsed; e.g. two
                    // employees with three labor rows each give eight stored rows and two shown.
                    this@TimeCardListViewModel.masterList = listItems
                    if (isMultiDataset) {
                        this@TimeCardListViewModel.listItems.value = masterList
                    } else {
                        this@TimeCardListViewModel.listItems.value = listItems
                    }

                    this@TimeCardListViewModel.successStatus()
                }

                override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                    this@TimeCardListViewModel.failureStatus(response)
                }
            }

            if (selectedDivision.value != null) {
                loading.value = true
                // The query date is today in the device's default time zone, formatted as ISO
                // year-month-day.
                val dateString = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                TimeCardRepository.getInstance(app).queryTimeCards(
                    selectedDivision.value!!, dateString, delegate
                )
            } else {
                // Without a division no request is made and loading is left unchanged.
                alert.value = "No division selected"
            }


        }

    }

    /**
     * Expanding inserts the employee's labor rows from masterList right after that employee's
     * header; collapsing keeps all headers and drops only that employee's labor rows.
     */
    fun toggleAccordion(employeeId: Int, expand: Boolean) {
        listItems.value?.let {

            if (expand) {
                val newItems = masterList.filter { i ->
                    i.employeeRef == employeeId && i !is TimeCardListEmployeeViewItem
                }

                // Without a matching header the items go in after the first row
                val eeHeaderIndex = listItems.value!!.indexOfFirst {
                    i -> i.employeeRef == employeeId && i is TimeCardListEmployeeViewItem
                }.coerceAtLeast(0)

                (listItems.value as MutableList<TimeCardViewItem>).addAll(
                    eeHeaderIndex+1, newItems
                )
                // Reassigning the same list makes LiveData notify observers of the in-place
                // insert; the cast holds because fetchModel and the collapse branch both set a
                // mutable list.
                this.listItems.value = this.listItems.value

            } else {

                // Collapsing builds a new mutable list so a later expand can insert into it; e.g.
                // collapsing employee 7 removes every row with employeeRef 7 except its header.
                this.listItems.value = listItems.value!!.filter { i ->
                    !(i.employeeRef == employeeId && i !is TimeCardListEmployeeViewItem)
                }.toMutableList()

            }


        }

    }
}
