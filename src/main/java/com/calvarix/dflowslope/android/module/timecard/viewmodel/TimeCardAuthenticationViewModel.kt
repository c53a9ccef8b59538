/*
 * Collects a four-digit PIN and creates a time card for the first worker in the inherited workers
 * queue, moving through that queue one worker per success. createTimeCard rejects the attempt if
 * timerStart is missing, unparsable or more than five minutes old. Otherwise it builds the request
 * from the worker, PIN, job, cost codes, time zone and device data and sends it through the
 * repository. On success clearTimeCard removes the head worker, clears the PIN and sets
 * prepareNextWorker to whether another worker remains.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvarix.commons.util.app.form.FieldInteger
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.repository.TimeCardRepository
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbBulkTcEmployeeFormAdapter
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardCreateFormAdapter
import java.util.Date
import java.util.TimeZone
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoUnit

class TimeCardAuthenticationViewModel(app: Application) : BaseTimeCardFormViewModel(app) {

    // View state properties
    private val _pinNumber1 = MutableLiveData<Int>()
    val pinNumber1: MutableLiveData<Int> = _pinNumber1

    private val _pinNumber2 = MutableLiveData<Int>()
    val pinNumber2: MutableLiveData<Int> = _pinNumber2

    private val _pinNumber3 = MutableLiveData<Int>()
    val pinNumber3: MutableLiveData<Int> = _pinNumber3

    private val _pinNumber4 = MutableLiveData<Int>()
    val pinNumber4: MutableLiveData<Int> = _pinNumber4

    private val _prepareNextWorker = MutableLiveData<Boolean?>()
    /**
     * True when another worker waits, false when none remain or the start time expired, and null
     * after a reset.
     */
    val prepareNextWorker: MutableLiveData<Boolean?> = _prepareNextWorker

    fun createTimeCard() {
        if (loading.value != true) {
            if (workers.value?.isNullOrEmpty() == false) {
                val startTime = try {
                    LocalDateTime.parse(timerStart)
                }
                catch (_: DateTimeParseException) {
                    null
                }

                // The 300-second check is a five-minute window from timerStart; a missing or
                // unparsable start counts as expired.
                if (startTime == null || (ChronoUnit.SECONDS.between(startTime, LocalDateTime.now()) > 300)) {
                    alert.value = app.getString(R.string.time_card_auth_expired_error)
                    prepareNextWorker.value = false
                    return
                }

                val callback = object: EmptyResponseDelegate() {
                    override fun success() {
                        clearTimeCard()
                        successStatus()
                    }
                    override fun failure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                        failureStatus(result)
                    }
                }

                val timeZone = TimeZone.getDefault()
                // Unset digits contribute nothing; for example, digits 1, 2, unset and 4 give
                // "124".
                val pinNumber = "${pinNumber1.value ?: ""}${pinNumber2.value ?: ""}${pinNumber3.value ?: ""}${pinNumber4.value ?: ""}"
                // The cast requires the queued workers to be MbBulkTcEmployeeFormAdapter entries;
                // only the head worker is sent per call.
                val firstWorker = workers.value?.first() as MbBulkTcEmployeeFormAdapter
                val worker = FieldPair(FieldInteger(firstWorker.employeeId), firstWorker.employeeName)
                val job = populateFormJob()
                val costCodes = allCostCodes.value ?: arrayListOf()
                // For the offset, a zone five hours behind UTC gives -18,000,000 ms, which becomes
                // -300 minutes.
                val data = MbTimeCardCreateFormAdapter(worker,
                                                       pinNumber,
                                                       job,
                                                       costCodes,
                                                       timeZone.id,
                                                       (timeZone.getOffset(Date().time) / 1000) / 60, // Offset in milliseconds, converted to minutes
                                                       timerStart ?: "",
                                                       deviceUUID = uuid,
                                                       gpsPoint = geoPoint)
                loading.value = true
                TimeCardRepository.getInstance(app).createTimeCard(data, callback)
            }
            else {
                alert.value = app.getString(R.string.toast_save_error)
                // With no worker queued, clearTimeCard still clears the PIN.
                clearTimeCard()
            }
        }
    }

    fun clearTimeCard() {
        workers.value?.also {
            // The size check lets this run on an empty list without throwing.
            if (it.size > 0) {
                it.removeAt(0)
            }
        }

        pinNumber1.value = null
        pinNumber2.value = null
        pinNumber3.value = null
        pinNumber4.value = null

        // If workers is null, prepareNextWorker keeps its current value.
        workers.value?.let {
            prepareNextWorker.value = it.size > 0
        }
    }

    /**
     * Resets the job, workers, cost codes, timer, location and PIN so the next authentication
     * starts from scratch, with prepareNextWorker back to null.
     */
    override fun clearViewModel() {
        job.value = null
        workers.value = null
        allCostCodes.value = null

        prepareNextWorker.value = null
        timerTzOffset = 0
        geoPoint = null
        timerStart = null
        clearPin()
    }

    fun clearPin() {
        pinNumber1.value = null
        pinNumber2.value = null
        pinNumber3.value = null
        pinNumber4.value = null
    }
}
