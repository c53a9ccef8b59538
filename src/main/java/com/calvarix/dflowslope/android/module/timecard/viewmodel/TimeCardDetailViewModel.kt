/*
 * Loads and edits a worker time card timer through TimeCardRepository, keeping the form in
 * LiveData fields for the screen. Either fetchTimeCardCreateForm or fetchTimeCard fills job,
 * workers, cost codes and timer state from a delegate callback. createTimeCard and updateTimeCard
 * then send that state back, together with the timezone, geoPoint and uuid recorded by
 * populateGeoPoint. The request methods return early while loading is true, and only they set it.
 * Each successful save reports where to navigate through saveSuccessful. calculateRunningTime is
 * meant to be called repeatedly to refresh the hh:mm:ss text from the stored start time, UTC
 * offset and earlier running seconds.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application
import android.location.Location

import androidx.lifecycle.MutableLiveData

import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.module.geolocation.GeolocationUtility
import com.calvarix.dflowslope.android.module.timecard.TimeCardSaveAction
import com.calvarix.dflowslope.android.repository.TimeCardRepository
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope.mobile2.bo.explict.MbGeoLocation
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.TimeCardAction
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbBulkTcCreateFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbBulkTcEmployeeFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardActiveFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardVerifyViewAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Date
import java.util.TimeZone

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeParseException

/**
 * The shared form state (job, workers, allCostCodes, timerTzOffset, geoPoint, uuid, timerStart)
 * comes from BaseTimeCardFormViewModel, and clearViewModel resets it together with the fields
 * below.
 */
class TimeCardDetailViewModel(app: Application) : BaseTimeCardFormViewModel(app) {

    /**
     * Server id of the active timer, set by fetchTimeCard. fetchTimeCard needs it set beforehand,
     * and updateTimeCard sends 0 when it is null.
     */
    private val _timerId = MutableLiveData<Int?>()
    val timerId: MutableLiveData<Int?> = _timerId
    /**
     * updateTimeCard refuses to run while this is null or AVAILABLE, the value set after a create
     * form is loaded.
     */
    private val _timeCardStatus = MutableLiveData<TimeCardData.TimerStatus?>()
    val timeCardStatus: MutableLiveData<TimeCardData.TimerStatus?> = _timeCardStatus
    /**
     * Work date joined with the start time of the fetched card.
     */
    private val _startTime = MutableLiveData<LocalDateTime?>()
    val startTime: MutableLiveData<LocalDateTime?> = _startTime
    /**
     * Local date-time at which the current timer segment began, read against timerTzOffset in
     * calculateRunningTime.
     */
    private val _currentTimerStartTime = MutableLiveData<LocalDateTime?>()
    val currentTimerStartTime: MutableLiveData<LocalDateTime?> = _currentTimerStartTime
    private val _runningTimeText = MutableLiveData<String?>()
    val runningTimeText: MutableLiveData<String?> = _runningTimeText
    /**
     * Set only when a fetched card is paused, as a fixed hh:mm:ss total.
     */
    private val _accumulatedTimeText = MutableLiveData<String?>()
    val accumulatedTimeText: MutableLiveData<String?> = _accumulatedTimeText
    /**
     * Navigation target after a successful create, update or auth hand-off.
     */
    private val _saveSuccessful = MutableLiveData<TimeCardSaveAction?>()
    val saveSuccessful: MutableLiveData<TimeCardSaveAction?> = _saveSuccessful
    /**
     * Replaced by the first verify item returned after a STOP update. clearViewModel leaves it
     * alone, so the comments screen can read it.
     */
    var needsCommentsModel: MbTimeCardVerifyViewAdapter = MbTimeCardVerifyViewAdapter()
    /**
     * Set only when a STOP update returns more than one verify item.
     */
    var needsCommentsModelSecond: MbTimeCardVerifyViewAdapter? = null
    /**
     * Reset to true by clearViewModel; nothing in this class sets it to false.
     */
    var createMode = true
    /**
     * Seconds already run before the current segment. calculateRunningTime adds them only while
     * the status is RUNNING.
     */
    var previousRunningTime: Long = 0

    /**
     * Needs job and a non-empty workers list set beforehand; it sends the job's root and every
     * selected worker's employee id.
     */
    fun fetchTimeCardCreateForm() {
        if (loading.value == true) return
        val delegate = object : BaseDelegate<MbBulkTcCreateFormAdapter>() {

            override fun success(result: MbBulkTcCreateFormAdapter) {
                workers.value = result.workers
                job.value = result.job
                allCostCodes.value = result.costCodes
                // Marks a timer that has not been started yet, so updateTimeCard rejects it until
                // a real card is loaded.
                timeCardStatus.value = TimeCardData.TimerStatus.AVAILABLE
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        }
        if (job.value == null || workers.value == null || workers.value!!.isEmpty()) {
            alert.value = "No job or worker was selected"
        } else {
            loading.value = true
            TimeCardRepository.getInstance(app).fetchTimeCardCreateForm(DfRootObject(job.value!!.root, job.value!!.rootId), workers.value!!.map{it.employeeId}, delegate)
        }
    }

    /**
     * Loads one existing timer by timerId for the current job and replaces the form with a single
     * worker and a single cost code.
     */
    fun fetchTimeCard() {
        if (loading.value == true) return
        val delegate = object : BaseDelegate<MbTimeCardActiveFormAdapter>() {

            override fun success(result: MbTimeCardActiveFormAdapter) {
                val job = result.job
                val costCode = result.costCode
                val costCodeModel = MbSelectableBoItem()
                costCodeModel.id = costCode.id.value
                costCodeModel.name = costCode.value
                // A date, time or date-time that fails to parse falls back to the current clock
                // value instead of failing the whole load.
                val formDate =
                    try {
                        LocalDate.parse(result.workDate)
                    } catch (ex: DateTimeParseException) {
                         LocalDate.now()
                    }
                val formTime =
                    try {
                        LocalTime.parse(result.startTime)
                    } catch (ex: DateTimeParseException) {
                        LocalTime.now()
                    }
                val formTimerStart =
                    try {
                        LocalDateTime.parse(result.currentTimerStartTime)
                    } catch (ex: DateTimeParseException) {
                        LocalDateTime.now()
                    }

                timerId.value = result.id
                val workerArray = ArrayList<MbBulkTcEmployeeFormAdapter>()
                workerArray.add(MbBulkTcEmployeeFormAdapter(result.worker.id.value, result.worker.value, false))
                workers.value = workerArray
                // The local job shadows the field here, so the qualified reference is what writes
                // the view model's job.
                job.let { this@TimeCardDetailViewModel.job.value = it }
                val costCodesArray = ArrayList<MbSelectableBoItem>()
                costCodesArray.add(costCodeModel)
                allCostCodes.value = costCodesArray
                // Offset in minutes, later multiplied by 60 when the start time is turned into an
                // OffsetDateTime.
                timerTzOffset = result.tzOffset
                val combinedTime = LocalDateTime.of(formDate, formTime)
                startTime.value = combinedTime
                currentTimerStartTime.value = formTimerStart
                timeCardStatus.value = result.currentStatus
                // A paused card shows a fixed total. Otherwise the seconds are kept for live
                // counting: RUNNING with 3600 stored and 90 seconds since the segment start shows
                // 01:01:30.
                if (timeCardStatus.value!! == TimeCardData.TimerStatus.IS_PAUSED) {
                    accumulatedTimeText.value = stringifyCumulativeRunningTime(result.cumulativeRunningTime)
                } else {
                    previousRunningTime = result.cumulativeRunningTime
                }
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        }
        if (job.value == null || timerId.value == null) {
            alert.value = "No job or timer was selected"
        } else {
            loading.value = true
            TimeCardRepository.getInstance(app).retrieveActiveTimeCard(timerId.value!!, DfRootObject(job.value!!.root, job.value!!.rootId), delegate)
        }
    }

    /**
     * Does not reset needsCommentsModel, saveSuccessful or uuid, so values set just before or
     * after a clear survive it.
     */
    override fun clearViewModel() {
        timerId.value = null
        timeCardStatus.value = null
        job.value = null
        workers.value = null
        allCostCodes.value = null
        startTime.value = null
        currentTimerStartTime.value = null
        runningTimeText.value = null
        accumulatedTimeText.value = null
        createMode = true
        timerTzOffset = 0
        geoPoint = null
        previousRunningTime = 0
        timerStart = null
    }

    fun createTimeCard() {
        if (loading.value == true) return
        // Workers that need PIN validation go through the auth screen; the rest are created right away
        val authWorkers = ArrayList<MbBulkTcEmployeeFormAdapter>()
        val noAuthWorkers = ArrayList<MbBulkTcEmployeeFormAdapter>()
        // Splits the selection by requiresPinValidation; a null workers list leaves both groups
        // empty and nothing is sent.
        workers.value?.let {
            authWorkers.addAll(workers.value!!.filter { it.requiresPinValidation })
            noAuthWorkers.addAll(workers.value!!.filter { !it.requiresPinValidation })
        }
        val delegate = object : EmptyResponseDelegate() {

            override fun success() {
                // Once the workers without a PIN are saved, any PIN workers still go to the auth
                // screen instead of closing the form.
                if (authWorkers.isNotEmpty()) {
                    setupForAuth(authWorkers)
                } else {
                    clearViewModel()
                    saveSuccessful.value = TimeCardSaveAction.GO_TO_PREVIOUS_SCREEN
                    successStatus()
                }
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        }
        val tz = TimeZone.getDefault()
        // Stored on the shared state as well, so the start time sent here stays available after
        // this call.
        timerStart = ContractUtil.makeIsoLocalDateTimeNowString()
        if (noAuthWorkers.isNotEmpty()) {
            val formJob = populateFormJob()
            val costCodes =  allCostCodes.value ?: ArrayList()
            val tzString = tz.id
            // Current offset from UTC in minutes
            val tzOffset: Int = tz.getOffset(Date().time) / 1000 / 60
            val timerStart = timerStart ?: ContractUtil.makeIsoLocalDateTimeNowString()
            val uuid = uuid
            val activeTcForm = MbBulkTcCreateFormAdapter(noAuthWorkers, formJob, costCodes, tzString, tzOffset, timerStart, ArrayList(), uuid, geoPoint)
            loading.value = true
            TimeCardRepository.getInstance(app).bulkCreateTimeCard(activeTcForm, delegate)
        } else if (authWorkers.isNotEmpty()) {
            setupForAuth(authWorkers)
        }
    }

    /**
     * Sends the given action for the loaded timer. Only STOP leads to the comments screen
     * afterwards.
     */
    fun updateTimeCard(action: TimeCardAction) {
        if (loading.value == true) return
        if (timeCardStatus.value == null || timeCardStatus.value == TimeCardData.TimerStatus.AVAILABLE) {
            alert.value = "Invalid Timer status"
        } else {
            val needCommentsUpdate = action == TimeCardAction.STOP
            val delegate = object : BaseDelegate<List<MbTimeCardVerifyViewAdapter>>() {

                override fun success(result: List<MbTimeCardVerifyViewAdapter>) {
                    // Clearing first resets the form, and the comment models set next are kept
                    // because clearViewModel skips them.
                    clearViewModel()
                    if (needCommentsUpdate) {
                        needsCommentsModel = result.first()
                        if (result.size > 1) {
                            needsCommentsModelSecond = result.lastOrNull()
                        }
                    }
                    saveSuccessful.value = if (needCommentsUpdate) TimeCardSaveAction.GO_TO_UPDATE_COMMENTS else TimeCardSaveAction.GO_TO_PREVIOUS_SCREEN
                    successStatus()
                }

                override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                    failureStatus(response)
                }
            }
            // Only the first cost code is sent. With none, id 0 and an empty name are used.
            val cCode = allCostCodes.value?.firstOrNull()?.let { FieldPair(FieldInteger(it.id), it.name) } ?: FieldPair(FieldInteger(0), "")
            val formJob = populateFormJob()
            val status = timeCardStatus.value!!
            // Current offset from UTC in minutes
            val tzOffset: Int = TimeZone.getDefault().getOffset(Date().time) / 1000 / 60
            val tzName = TimeZone.getDefault().id
            val timerStart = ContractUtil.makeIsoLocalDateTimeNowString()
            val uuid = uuid
            // Only the first worker is sent as the direct employee, with id 0 and an empty name as
            // the fallback.
            val directEmp = workers.value?.firstOrNull()?.let { FieldPair(FieldInteger(it.employeeId), it.employeeName) } ?: FieldPair(FieldInteger(0), "")
            val activeTcForm = MbTimeCardActiveFormAdapter(timerId.value ?: 0, directEmp, formJob, cCode, "", status, "", tzOffset, tzName, timerStart, 0, action, ArrayList(), uuid, geoPoint)
            loading.value = true
            TimeCardRepository.getInstance(app).editTimeCard(activeTcForm, delegate)
        }
    }

    /**
     * For example, a start of 08:00 at offset -300 becomes 08:00-05:00. With 13:30 UTC as now,
     * that is 30 minutes, plus previousRunningTime only when RUNNING.
     */
    fun calculateRunningTime() {
        if (currentTimerStartTime.value != null) {
            val timerStart = currentTimerStartTime.value!!.atOffset(ZoneOffset.ofTotalSeconds(timerTzOffset * 60))
            val timerNow = OffsetDateTime.now()
            var duration = Duration.between(timerStart, timerNow)
            if (timeCardStatus.value != null && timeCardStatus.value == TimeCardData.TimerStatus.RUNNING) {
                duration = duration.plusSeconds(previousRunningTime)
            }
            // toHours counts whole hours of the total, so runs past a day show hours above 24
            // rather than wrapping.
            val hours = duration.toHours()
            duration = duration.minusHours(hours)
            val minutes = duration.toMinutes()
            duration = duration.minusMinutes(minutes)
            val seconds = duration.seconds
            val hoursString = String.format("%02d", hours)
            val minutesString = String.format("%02d", minutes)
            val secondsString = String.format("%02d", seconds)
            runningTimeText.value = "$hoursString:$minutesString:$secondsString"
        } else {
            // With no start time, the text shows zero.
            runningTimeText.value = "00:00:00"
        }
    }

    /**
     * Keeps the position, recording times, speed and accuracy of this fix, and the device id, for
     * the next create or update request.
     */
    fun populateGeoPoint(loc: Location, deviceUUID: String) {
        geoPoint = MbGeoLocation.GeoPoint()
        val recordedEpochMilliseconds = loc.time
        val recordedTime = GeolocationUtility.convertLocationTime(recordedEpochMilliseconds)
        geoPoint?.let {
            it.latitude = BigDecimal(loc.latitude)
            it.longitude = BigDecimal(loc.longitude)
            // convertLocationTime returns a pair: the first item is taken as the UTC time and the
            // second as the local recorded time.
            it.dateTimeRecordedUTC = recordedTime.first
            it.dateTimeRecordedLocal = recordedTime.second
            it.speedInMetersPerSec = loc.speed.toDouble()
            // Math.round turns the float accuracy in metres into an Int.
            it.horizontalAccuracy = Math.round(loc.accuracy)
            it.timeZone = TimeZone.getDefault().id
        }
        uuid = deviceUUID
    }

    /**
     * Narrows workers to those needing a PIN, so the auth screen sees only them.
     */
    internal fun setupForAuth(authWorkers: ArrayList<MbBulkTcEmployeeFormAdapter>) {
        workers.value = authWorkers
        saveSuccessful.value = TimeCardSaveAction.GO_TO_AUTH_SCREEN
        successStatus()
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits by the "00"
     * pattern: 3725 gives 01:02:05, and hours over 99 print more digits.
     */
    private fun stringifyCumulativeRunningTime(cumulativeRunningTime: Long): String {
        val numberFormat = DecimalFormat("00")
        val duration = Duration.ofSeconds(cumulativeRunningTime)
        val hours = duration.toHours()
        val minutesInDecimal = duration.minusHours(hours)
        val minutes = minutesInDecimal.toMinutes()
        val secondsInDecimal = minutesInDecimal.minusMinutes(minutes)
        val seconds = secondsInDecimal.seconds
        return "${numberFormat.format(hours)}:${numberFormat.format(minutes)}:${numberFormat.format(seconds)}"
    }
}
