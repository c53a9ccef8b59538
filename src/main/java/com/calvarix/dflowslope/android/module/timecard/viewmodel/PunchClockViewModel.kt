/*
 * Loads and presents punch clock rows for the selected division, optionally filtered by a saved
 * job. fetchModel restores a job saved in private preferences under keys suffixed with the current
 * service code, and keeps it only when its division matches selectedDivision. fetchActive then
 * queries the repository with that division and job, maps each result to a view item with a
 * clock-in label and status text, and resets selection state. The selection methods flip the
 * items' selected flags in place and keep selectedCount in step, and the loading flag stops a new
 * query from starting while one is in flight.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.timecard.model.PunchClockInfoViewItem
import com.calvarix.dflowslope.android.repository.TimeCardRepository
import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData.TimerStatus
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbPunchClockListViewAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

class PunchClockViewModel(app: Application) : BaseDivisionalTimeCardViewModel(app) {

    // View state properties
    private val _punchClocks = MutableLiveData<List<PunchClockInfoViewItem>>()
    /**
     * Replaced on each successful fetch; the toggle methods change the items' selected flags in
     * place without posting a new list.
     */
    val punchClocks: MutableLiveData<List<PunchClockInfoViewItem>> = _punchClocks

    private val _popupSelection = MutableLiveData<DfDivisionalRootInfo?>()
    /**
     * Job used as the query filter; when it is null the repository is queried with no target.
     */
    val popupSelection: MutableLiveData<DfDivisionalRootInfo?> = _popupSelection

    private val _selectedMode = MutableLiveData<Boolean>()
    val selectedMode: MutableLiveData<Boolean> = _selectedMode

    private val _selectedCount = MutableLiveData<Int>()
    /**
     * Number of selected rows, kept in step by the toggle methods and reset to 0 after each fetch.
     */
    val selectedCount: MutableLiveData<Int> = _selectedCount

    fun contextFetch() {
        fetchActive()
    }

    /**
     * Each key carries the service code suffix, so each service keeps its own saved job; a job id
     * of 0 or a blank root means nothing was saved.
     */
    override fun fetchModel() {
        val savedValuesSp = app.getSharedPreferences("TIME_CARD_SAVED_PREFS", Context.MODE_PRIVATE)
        val endpoint = PreferenceManager.getDefaultSharedPreferences(app).getString("CURRENT_SERVICE_CODE", "")

        val defaultJobId = savedValuesSp.getInt(("TIME_CARD_SELECTED_JOB_ID-$endpoint"), 0)
        val defaultJobRoot = savedValuesSp.getString(("TIME_CARD_SELECTED_JOB_ROOT-$endpoint"), "")
        val defaultName = savedValuesSp.getString(("TIME_CARD_SELECTED_JOB_NAME-$endpoint"), "")
        val defaultDiv = savedValuesSp.getInt(("TIME_CARD_SELECTED_JOB_DIVISION-$endpoint"), 0)

        // A saved job is restored only if it belongs to the current division; a saved job from
        // another division raises an alert and drops any existing selection.
        if (defaultJobId > 0 && !defaultJobRoot.isNullOrBlank() && defaultDiv == selectedDivision.value) {
            updateSelection(defaultJobId, defaultJobRoot, defaultName!!)
        }
        else if (defaultJobId > 0 && !defaultJobRoot.isNullOrBlank()) {
            alert.value = app.baseContext.getString(R.string.time_card_punch_clock_wrong_division)
            clearSelection()
        }
        else {
            clearSelection()
        }
    }

    fun fetchActive() {
        // Skips the call while a query is in flight, so repeated calls don't issue overlapping
        // requests.
        if (loading.value != true) {
            val callback = object: BaseDelegate<List<MbPunchClockListViewAdapter>>() {
                override fun success(result: List<MbPunchClockListViewAdapter>) {
                    loading.value = false

                    val breakText = app.baseContext.getString(R.string.time_card_punch_clock_break_text)
                    val availableText = app.baseContext.getString(R.string.time_card_punch_clock_status_available)

                    if (result.isEmpty()) {
                        punchClocks.value = listOf()
                    }
                    else {
                        punchClocks.value = result.map {
                            // Paused timers still count as clocked in, so they also get a
                            // start-time label.
                            val isClockedIn = it.currentStatus == TimerStatus.RUNNING || it.currentStatus == TimerStatus.IS_PAUSED

                            val startTimeLabel = if (isClockedIn) {
                                try {
                                    // For example, a startTime of "14:05" is formatted as "02:05
                                    // PM" in an English locale; an unparsable time gives an empty
                                    // label instead of failing the whole list.
                                    val outputFormatter = DateTimeFormatter.ofPattern("hh:mm a")
                                    val startTime = LocalTime.parse(it.startTime)
                                    "Clocked In: ${startTime.format(outputFormatter)}"
                                } catch (_: DateTimeParseException) {
                                    ""
                                }
                            } else {
                                ""
                            }

                            PunchClockInfoViewItem(it.id,
                                                   it.worker.id.value to it.worker.value,
                                                   it.job,
                                                   it.costCode.value,
                                                   startTimeLabel,
                                                   when (it.currentStatus) {
                                                       // Running rows show total hours, paused rows the
                                                       // break text, and every other status the available
                                                       // text.
                                                       TimerStatus.RUNNING -> it.totalHours
                                                       TimerStatus.IS_PAUSED -> breakText
                                                       else -> availableText
                                                   },
                                                   it.currentStatus)
                        }
                    }

                    // The list was just replaced, so selection mode and the count start over.
                    selectedMode.value = false
                    selectedCount.value = 0

                    successStatus()
                }

                override fun failure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                    failureStatus(result)
                    // Only this exact server message clears the job filter, so later fetches run
                    // for the division alone.
                    if (result != null && result.messages.isNotEmpty() && result.messages.first() == "Selected division does not match Job division") {
                        clearSelection()
                    }
                }
            }

            if (selectedDivision.value != null) {

                loading.value = true

                val selectedTarget = if (popupSelection.value != null) {
                    val selected = popupSelection.value!!
                    DfRootObject(selected.root, selected.rootId)
                }
                else {
                    null
                }

                TimeCardRepository.getInstance(app).queryPunchClock(selectedDivision.value!!, selectedTarget, callback)
            }
            else {
                alert.value = "No division selected"
            }
        }
    }

    fun clearSelection() {
        popupSelection.value = null
    }

    fun toggleSelectedMode(value: Boolean) {
        selectedMode.value = value
    }

    /**
     * Only AVAILABLE rows change, but the count includes every row left selected; for example,
     * three rows with two available give a count of 2 when selecting all. Deselecting forces the
     * count to 0.
     */
    fun toggleSelectAll(value: Boolean) {
        var selectedCount = 0
        punchClocks.value?.let {
            for (account in it) {
                if (account.status == TimerStatus.AVAILABLE) {
                    account.selected = value
                }

                if (account.selected) {
                    selectedCount += 1
                }
            }
        }

        if (value) {
            this.selectedCount.value = selectedCount
        }
        else {
            this.selectedCount.value = 0
        }
    }

    fun toggleSelectSingle(accountId: Int, value: Boolean) {
        punchClocks.value?.let {
            for (account in it) {
                // Matches on worker id, so every row for that worker changes.
                if (account.worker.first == accountId) {
                    account.selected = value
                }
            }
        }

        // The count moves by one per call however many rows matched; when no count has been set
        // yet, it becomes 1.
        selectedCount.value?.let {
            if (value) {
                selectedCount.value = it + 1
            }
            else {
                selectedCount.value = it - 1
            }
        } ?: run {
            selectedCount.value = 1
        }
    }

    private fun updateSelection(jobId: Int, root: String, name: String) {
        // The job takes the current division, or 0 when none is selected.
        popupSelection.value = DfDivisionalRootInfo(root, jobId, name, selectedDivision.value ?: 0)
    }
}
