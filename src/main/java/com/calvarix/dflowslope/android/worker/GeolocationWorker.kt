package com.calvarix.dflowslope.android.worker

import android.annotation.TargetApi
import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.calvarix.dflowslope.android.module.geolocation.GeolocationCycle
import com.calvarix.dflowslope.android.util.TAGNAMES

/**
 * Runs one location cycle: it gets a single fix, buffers it in SharedPreferences and may post a
 * batch. doWork returns success as soon as the listeners are registered. The cycle really ends
 * when jobsDone broadcasts, from the location callbacks or from onTaskComplete or onTaskFailure.
 * The next cycle is scheduled through JobScheduler by setTheAlarm.
 *
 * The cycle is GeolocationCycle, which GeolocationService runs below API 31.
 */
@TargetApi(31)
class GeolocationWorker(val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    val tagName = TAGNAMES.GeolocationWorker.name

    override fun doWork(): Result {
        GeolocationCycle(appContext, tagName).doWork(inputData)
        return Result.success()
    }
}
