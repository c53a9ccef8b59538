package com.calvarix.dflowslope.android.module.geolocation

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Build
import android.os.PersistableBundle

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.DialogOkCancelActivity
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.geolocation.GeolocationUtility
import com.calvarix.dflowslope.android.service.GeolocationJobService
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.*
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.view.LoginModalActivity
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.MbHomepage
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Task

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One location cycle, run by GeolocationWorker from API 31 and by GeolocationService below it:
 * doWork gets a single fix, buffers it in SharedPreferences and may post a batch. The cycle ends
 * when jobsDone broadcasts GEO_JOB_BC_RCVR, from the location callbacks or from onTaskComplete or
 * onTaskFailure. The next cycle is scheduled through JobScheduler by setTheAlarm.
 *
 * What differs between the worker and the service is left to the open members: how the progress
 * notification is shown, what the broadcast carries besides IS_SUCCESS, and what happens once the
 * cycle has ended. As they are here, they do what the worker needs.
 */
@TargetApi(23)
open class GeolocationCycle(val appContext: Context, val tagName: String) : LightWeightSafeTask.CompletionHandler {

    private enum class AppState { CLOSED, FOREGROUND, BACKGROUND }

    private val homePageInfo: MbHomepage.Info? by lazy { CalvarixApp.getInstance().homePageInfo }
    /**
     * Each of these settings falls back to a fixed default when homepage info is missing or the
     * server value is zero or negative.
     */
    private val foregroundInterval: Int by lazy {
        if (homePageInfo != null && homePageInfo!!.geoDefaultPollInterval.toInt() > 0) {
            homePageInfo!!.geoDefaultPollInterval.toInt()
        } else {
            60
        }
    }
    private val backgroundInterval: Int by lazy {
        if (homePageInfo != null && homePageInfo!!.geoBackgroundDefaultPollInterval.toInt() > 0) {
            homePageInfo!!.geoBackgroundDefaultPollInterval.toInt()
        } else {
            60
        }
    }
    //default expectation is that this value is sent by the server
    private val defaultMovementSpeed: Int by lazy {
        // Used as a distance in metres: saveToSharedPrefs compares it with the result of
        // Location.distanceBetween.
        if (homePageInfo != null && homePageInfo!!.geoFenceInMeters.toInt() > 0) {
            homePageInfo!!.geoFenceInMeters.toInt()
        } else {
            100
        }
    }
    private val defaultBatchThreshold: Int by lazy {
        if (homePageInfo != null && homePageInfo!!.geoDefaultBatchSize.toInt() > 0) {
            homePageInfo!!.geoDefaultBatchSize.toInt()
        } else {
            1
        }
    }
    private val defaultTimeThreshold: Int by lazy {
        // In seconds. Both the rule for keeping a point and the rule for forcing a post compare
        // elapsed time against it.
        if (homePageInfo != null && homePageInfo!!.forceSendGeoDataIntervalInSec.toInt() > 0) {
            homePageInfo!!.forceSendGeoDataIntervalInSec.toInt()
        } else {
            900
        }
    }
    /**
     * The server value is a percentage: 30 becomes 0.30, the same 0..1 scale as the battery
     * fraction computed in pollInterval.
     */
    private val defaultGoodBatteryLevel: Double by lazy {
        if (homePageInfo != null && homePageInfo!!.geoDefaultGoodBatteryLifeLevel.toInt() > 0) {
            0.01 * homePageInfo!!.geoDefaultGoodBatteryLifeLevel.toInt()
        } else {
            0.5
        }
    }

    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var lastKnownLocation: Location? = null
    private var failedAttempts = 0
    private var dataPoints = ""
    private var nextAlarmInterval = 0
    private var timeThresholdExceeded = false

    /**
     * Starts the cycle. inputData holds FAILED_ATTEMPTS, the count carried over from the last
     * cycle (the worker's input data; the service passes its start intent's count in the same form).
     */
    fun doWork(inputData: Data) {
        DLog.i(tagName, "===== Begin GPS Cycle =====")
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = appContext.getString(R.string.geo_channel)
        val channelName = appContext.getString(R.string.label_gps)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // Channels exist from API 26; below it the channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(mChannel)
        }
        val appState: AppState = isAppOpen()
        val locationPermission = AndroidVersionUtil.checkCoarseOrFineLocationPermission(null, null, false, true)
        var mNotificationText: Int = R.string.gps_collecting_point
        // Without location permission in the background, the notification says a point will be
        // collected instead of being collected.
        if (locationPermission == AndroidVersionUtil.LocationPermission.NONE && appState == AppState.BACKGROUND) {
            mNotificationText = R.string.gps_will_collect_point
        }
        var notificationIntent = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
        notificationIntent?.setPackage(null)
        notificationIntent?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val intent = PendingIntent.getActivity(appContext, 0, notificationIntent, AndroidVersionUtil.getPendingIntentFlag(0))
        @Suppress("DEPRECATION")
        val notification = NotificationCompat.Builder(appContext, channelId)
            .setContentTitle(appContext.getString(R.string.title_calvarix_gps))
            .setContentText(appContext.getString(mNotificationText))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(intent)
            .build()
        showCycleNotification(notification)
        val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // verify if there are active providers on the phone
        val locationProviders = locationManager.getProviders(true).filter {
            // The passive provider only forwards fixes requested by others, so it does not count
            // as an enabled source.
            it != LocationManager.PASSIVE_PROVIDER
        }
        var locationProvidersString = ""
        if (locationProviders.isEmpty()) {
            locationProvidersString = " none"
        } else {
            locationProviders.forEachIndexed { index, s ->
                if (index > 0) {
                    locationProvidersString += ","
                }
                locationProvidersString += " $s"
            }
        }
        DLog.i(tagName, "Location settings = $locationProvidersString")
        // With the app in front, a network available and no non-passive provider enabled, the user
        // is shown a dialog that points to the location settings.
        if (appState == AppState.FOREGROUND && CalvarixApp.getInstance().determineNetworkState() != CalvarixApp.NETWORK_STATE.NONE && locationProviders.isEmpty()) {
            val data = Intent(appContext, DialogOkCancelActivity::class.java)
            data.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            data.putExtra(CalvarixApp.Intent.KEYS.DIALOG_TITLE.label, appContext.getString(R.string.alert_login_location_title))
            data.putExtra(CalvarixApp.Intent.KEYS.DIALOG_MESSAGE.label, appContext.getString(R.string.alert_login_location_rejected_message))
            data.putExtra(CalvarixApp.Intent.KEYS.DIALOG_OK_MESSAGE.label, appContext.getString(R.string.notification_ok))
            data.putExtra(CalvarixApp.Intent.KEYS.CLASS_PATH.label, appContext.resources.getString(R.string.settings_class_path))
            data.putExtra(CalvarixApp.Intent.KEYS.ACTION_OR_SOURCE.label, appContext.resources.getString(R.string.start_activity))
            DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
            jobsDone()
            appContext.startActivity(data)
        }
        // A closed app or missing homepage info ends the cycle without setting an alarm, so no
        // further cycle is scheduled from here.
        if (appState == AppState.CLOSED || homePageInfo == null) {
            DLog.i(tagName, "The user has been logged out, data collection will now stop")
            DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
            jobsDone()
        } else {
            // Restored from the value setTheAlarm stores in the job extras under the same key
            // name; 0 when absent.
            failedAttempts = inputData.getInt(CalvarixApp.Intent.KEYS.FAILED_ATTEMPTS.name, 0)
            // checks if the Google Play Services is available on the device
            val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext)
            // if the Google Play Services is not available on the device
            if (result != ConnectionResult.SUCCESS) {
                // sends a message to the console that the Google Play Services is not available
                DLog.i(tagName, "Couldn't connect to Google Play Services")
                // else Google Play Services is available
            } else {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext)
                locationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        locationChanged(locationResult)
                    }
                }
                onConnected()
            }
        }
    }

    /**
     * Shows the progress notification of the cycle, which jobsDone removes. The service overrides
     * this to make it its foreground notification.
     */
    protected open fun showCycleNotification(notification: Notification) {
        NotificationManagerCompat.from(appContext).notify(GEOLOC_NOTIFICATION_IDENTIFIER, notification)
    }

    /**
     * Adds extras besides IS_SUCCESS to the GEO_JOB_BC_RCVR broadcast. The worker adds none; the
     * service adds FAILED_ATTEMPTS.
     */
    protected open fun putResultExtras(intent: Intent, failedAttempts: Int) {
    }

    /**
     * Called by jobsDone after the broadcast, on every path that ends a cycle (which may be more
     * than once a cycle). The worker has nothing to do here.
     */
    protected open fun cycleEnded() {
    }

    private fun onConnected() {
        // Collection also stops when the server turns it off or no location permission is granted.
        // No alarm is set on that path.
        var isSuccess = homePageInfo != null && homePageInfo!!.isCollectGeodata
        val locationPermission = AndroidVersionUtil.checkCoarseOrFineLocationPermission(null, null, false, false)
        if (locationPermission == AndroidVersionUtil.LocationPermission.NONE) {
            isSuccess = false
        }
        if (isSuccess) {
            val geoPref = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE)
            val geolocations = geoPref.getString(GEOLOCATION_JSON, "")
            // The buffer is created once, with the device id and an empty GEO_POINTS array.
            // saveToSharedPrefs parses it without checking for an empty string.
            if (geolocations == "") {
                val dataPointsStoredInSharedPreferences = JSONObject()
                val deviceIdPreferences: SharedPreferences = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
                val deviceId = deviceIdPreferences.getString("DF_UUID", "")
                dataPointsStoredInSharedPreferences.put(DEVICE_IDENTIFIER, deviceId)
                dataPointsStoredInSharedPreferences.put(GEO_POINTS, JSONArray())
                val geoPrefEditor = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).edit()
                geoPrefEditor.putString(GEOLOCATION_JSON, dataPointsStoredInSharedPreferences.toString())
                geoPrefEditor.apply()
            }
            // Computed once per cycle and reused by setGeolocationAlarm. When the app is found
            // closed, determineAppStateAndInterval ends the cycle itself and supplies 0.
            nextAlarmInterval = pollInterval(determineAppStateAndInterval())
            val task = fusedLocationClient!!.lastLocation
            task.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    lastKnownLocation = task.result
                    val currentDate = Date()
                    // The cached fix is reused only if it is under 30 seconds old and not stamped
                    // in the future; otherwise a fresh request is made.
                    if (lastKnownLocation != null && currentDate.time - lastKnownLocation!!.time < 30000 && lastKnownLocation!!.time <= currentDate.time) {
                        DLog.i(tagName, "Using last known location")
                        val isSaved = saveValidLocation(lastKnownLocation!!)
                        stopLocationUpdates()
                        if (!isSaved) {
                            jobsDone()
                        }
                    } else {
                        val mLocationRequest: LocationRequest = LocationRequest()
                        mLocationRequest.setInterval(1000)
                        mLocationRequest.setPriority(HIGH_ACCURACY)
                        // failedAttempts lowers the requested accuracy on each retry. 0 keeps
                        // HIGH_ACCURACY, 1 uses DEFAULT_ACCURACY, 2 uses LOW_ACCURACY, and 3 keeps
                        // the HIGH_ACCURACY set above.
                        when (failedAttempts) {
                            0 -> {
                                DLog.i(tagName, "Requesting location with HIGH_ACCURACY")
                            }
                            1 -> {
                                DLog.i(tagName, "Requesting location with DEFAULT_ACCURACY")
                                mLocationRequest.setPriority(DEFAULT_ACCURACY)
                            }
                            2 -> {
                                DLog.i(tagName, "Requesting location with LOW_ACCURACY")
                                mLocationRequest.setPriority(LOW_ACCURACY)
                            }
                            3 -> {
                                DLog.i(tagName, "Unable to get location with current settings. Setting alarm to next interval")
                            }
                        }
                        val builder = LocationSettingsRequest.Builder()
                            .addLocationRequest(mLocationRequest)
                        val client = LocationServices.getSettingsClient(appContext)
                        val taskLocationSettings: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
                        taskLocationSettings.addOnCompleteListener { taskLSettings ->
                            try {
                                taskLSettings.getResult(ApiException::class.java)
                                try {
                                    // Reset before requesting so the next cycle starts again at
                                    // high accuracy.
                                    failedAttempts = 0
                                    // The 1-second interval applies only until the first result,
                                    // because locationChanged removes the updates after one fix.
                                    fusedLocationClient!!.requestLocationUpdates(mLocationRequest, locationCallback!!, null)
                                } catch (e: SecurityException) {
                                    failedAttempts = 0
                                    setGeolocationAlarm()
                                    DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
                                    jobsDone()
                                } catch (e: IllegalStateException) {
                                    failedAttempts = 0
                                    setGeolocationAlarm()
                                    DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
                                    jobsDone()
                                }
                            } catch (exception: ApiException) {
                                when (exception.statusCode) {
                                    // Each RESOLUTION_REQUIRED retries about a second later with
                                    // failedAttempts one higher, carried in the job extras, so the
                                    // next cycle asks for lower accuracy. After three retries the
                                    // counter is reset and the newest buffered point is tagged
                                    // LOST_INTERNET_CONNECTION. The normal interval then resumes.
                                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                        if (failedAttempts < 3) {
                                            failedAttempts++
                                            DLog.i(tagName, "Location resolution required. Trying a different setting.")
                                            setTheAlarm(1000,true)
                                            jobsDone()
                                        } else {
                                            failedAttempts = 0
                                            val geoPref = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE)
                                            val geolocations = geoPref.getString(GEOLOCATION_JSON, "")
                                            if (!geolocations!!.isBlank()) {
                                                val dataPointsJsonObject = JSONObject(geolocations)
                                                if (dataPointsJsonObject.getJSONArray(GEO_POINTS).length() > 0) {
                                                    var indexInArray = dataPointsJsonObject.getJSONArray(GEO_POINTS).length() - 1
                                                    val dataPoint = dataPointsJsonObject.getJSONArray(GEO_POINTS).get(indexInArray) as JSONObject
                                                    val individualTagsArray = dataPoint.getJSONArray(TAGS)
                                                    var tagExists = false
                                                    // The tag is added only if missing, so repeated
                                                    // failures never duplicate it.
                                                    for (j in 0 until individualTagsArray.length()) {
                                                        val strArray = individualTagsArray.getString(j)
                                                        if (strArray == LOST_INTERNET_CONNECTION) {
                                                            tagExists = true
                                                            break
                                                        }
                                                    }
                                                    if (!tagExists) {
                                                        individualTagsArray.put(LOST_INTERNET_CONNECTION)
                                                        dataPoint.put(TAGS, individualTagsArray)
                                                        dataPointsJsonObject.getJSONArray(GEO_POINTS).put(indexInArray, dataPoint)
                                                        val geoPrefEditor = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).edit()
                                                        geoPrefEditor.putString(GEOLOCATION_JSON, dataPointsJsonObject.toString())
                                                        geoPrefEditor.apply()
                                                    }
                                                }
                                            }
                                            setGeolocationAlarm()
                                            DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
                                            jobsDone()
                                        }
                                    }
                                    // Settings the user cannot change are not retried at lower
                                    // accuracy; the normal interval resumes.
                                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                        failedAttempts = 0
                                        setGeolocationAlarm()
                                        DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
                                        jobsDone()
                                    }
                                    else -> {
                                        failedAttempts = 0
                                        setGeolocationAlarm()
                                        DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
                                        jobsDone()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A failed lastLocation lookup ends the cycle without scheduling another.
                    jobsDone()
                }
            }
        } else {
            stopLocationUpdates()
            DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
            jobsDone()
        }
    }

    // this is called when a new location is received and handles all the saving process of the datapoints to shared preferences and conditionally to the server
    private fun locationChanged(locationResult: LocationResult?) {
        // An empty result still reschedules, so the chain of cycles continues.
        if (locationResult != null && locationResult.lastLocation != null) {
            val lastLocation: Location = locationResult.lastLocation!!
            val isSaved = saveValidLocation(lastLocation)
            stopLocationUpdates()
            // When a post was started, the task callbacks end the cycle instead.
            if (!isSaved) {
                jobsDone()
            }
        } else {
            setGeolocationAlarm()
            DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
            stopLocationUpdates()
            jobsDone()
        }
    }

    /**
     * The request posted the oldest min(size, GEO_MAX_POST_BATCH_SIZE) points, so exactly that
     * many are dropped from the front here. For example, with 130 buffered points and a batch size
     * of 100, points 100 to 129 stay buffered. The failure count is reset so the backoff in
     * saveToSharedPrefs stops applying. No alarm is set here because saveValidLocation already
     * scheduled the next cycle.
     */
    override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject) {
        val geoPref = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE)
        val geolocationsStr = geoPref.getString(GEOLOCATION_JSON, "")
        var postSize = 0
        var bufferSize = 0
        if (!geolocationsStr!!.isBlank()) {
            val geoJson: JSONObject = JSONObject(geolocationsStr)
            postSize = geoJson.getJSONArray(GEO_POINTS).length()
            if (postSize >= GEO_MAX_POST_BATCH_SIZE) {
                bufferSize = postSize - GEO_MAX_POST_BATCH_SIZE
                postSize = GEO_MAX_POST_BATCH_SIZE
                val points = geoJson.getJSONArray(GEO_POINTS)
                val newPoints = JSONArray()
                for (i in 0 until points.length()) {
                    if (i >= GEO_MAX_POST_BATCH_SIZE) {
                        newPoints.put(points[i])
                    }
                }
                geoJson.put(GEO_POINTS, newPoints)
            } else {
                geoJson.put(GEO_POINTS, JSONArray())
            }
            val geoPrefEditor = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).edit()
            geoPrefEditor.putString(GEOLOCATION_JSON, geoJson.toString())
            geoPrefEditor.putInt(GEO_FAILURE_COUNT_KEY, 0)
            geoPrefEditor.apply()
        } else {
            val geoPrefEditor = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).edit()
            geoPrefEditor.putInt(GEO_FAILURE_COUNT_KEY, 0)
            geoPrefEditor.apply()
        }
        DLog.i(tagName, "Transmission: success=true, #points sent=${postSize}, buffer size=${bufferSize}")
        DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
        jobsDone()
    }

    /**
     * The buffer is left untouched so the same points are posted again later. The failure count
     * stops growing once it passes GEO_BACKOFF_TRY_LIMIT, so it tops out at GEO_BACKOFF_TRY_LIMIT
     * + 1, which is enough to trip the backoff check in saveToSharedPrefs. The failure time is
     * refreshed on every failure, which restarts the backoff window.
     */
    override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject) {

        val geoPref = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE)
        val geolocationsStr = geoPref.getString(GEOLOCATION_JSON, "")
        val geoFailureCount: Int = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).getInt(GEO_FAILURE_COUNT_KEY, 0)
        val backoffPrefEditor = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).edit()
        if (geoFailureCount <= GEO_BACKOFF_TRY_LIMIT) {
            backoffPrefEditor.putInt(GEO_FAILURE_COUNT_KEY, geoFailureCount + 1)
            DLog.i(tagName, "failure backoff policy count incremented to ${geoFailureCount + 1}")
        }

        backoffPrefEditor.putLong(GEO_FAILURE_TIME_KEY, Date().time)
        backoffPrefEditor.apply()

        var bufferSize = 0
        if (!geolocationsStr!!.isBlank()) {
            val geoJson: JSONObject = JSONObject(geolocationsStr)
            bufferSize = geoJson.getJSONArray(GEO_POINTS).length()
        }
        DLog.i(tagName, "Transmission: success=false, #points sent=0, buffer size=${bufferSize}")
        nextAlarmInterval = pollInterval(determineAppStateAndInterval())
        // Uses the same job id as the alarm set in saveValidLocation, so this replaces it.
        setTheAlarm(nextAlarmInterval * 1000, true)
        val errorMessage = result.prettyMessage
        // A logged-out session is recognised only by these phrases in the server message. Any
        // other failure just waits for the rescheduled cycle.
        if (errorMessage.contains("kicked") || errorMessage.contains("Authorization exception -- Access Denied")) {
            val data = Intent(appContext, LoginModalActivity::class.java)
            data.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            data.putExtra(CalvarixApp.Intent.KEYS.MESSAGE.label, result.prettyMessage)
            data.putExtra(CalvarixApp.Intent.KEYS.CLASS_PATH.label, CalvarixApp.Intent.NOTIFICATION_CLASSPATH.HOME.activity)
            data.putExtra(CalvarixApp.Intent.KEYS.ACTION_OR_SOURCE.label, TAGNAMES.GeolocationService.name)
            if (isAppOpen() == AppState.FOREGROUND) {
                appContext.startActivity(data)
            } else {
                val pendingIntent = AndroidVersionUtil.getNotificationPendingIntent(appContext,
                    GEOLOC_NOTIFICATION_LOGGED_OUT_IDENTIFIER, data)

                val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channelId = appContext.getString(R.string.geo_channel)
                val channelName = appContext.getString(R.string.label_gps)
                val importance = NotificationManager.IMPORTANCE_HIGH
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val mChannel = NotificationChannel(channelId, channelName, importance)
                    notificationManager.createNotificationChannel(mChannel)
                }

                @Suppress("DEPRECATION")
                val notification: Notification = NotificationCompat.Builder(appContext, channelId)
                    .setContentTitle(appContext.getString(R.string.title_calvarix_gps))
                    .setContentText(appContext.getString(R.string.gps_logged_out))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .build()

                NotificationManagerCompat.from(appContext).notify(
                    GEOLOC_NOTIFICATION_LOGGED_OUT_IDENTIFIER,
                    notification
                )
            }
            jobsDone()
        } else {
            jobsDone()
        }
    }

    private fun stopLocationUpdates(){
        //No it's not useless, those will be null if device's Google Play Services is out of date
        @Suppress("SENSELESS_COMPARISON")
        if (fusedLocationClient != null) {
            // locationCallback is assigned together with fusedLocationClient in doWork, so it is
            // set whenever this branch runs.
            fusedLocationClient!!.removeLocationUpdates(locationCallback!!)
        }
    }

    /**
     * Keeps the interval computed at the start of the cycle and recomputes it only if none was set
     * yet. useCurrentInterval only controls the end-of-cycle log line in setTheAlarm.
     */
    private fun setGeolocationAlarm(useCurrentInterval: Boolean = false){
        if(nextAlarmInterval == 0){
            nextAlarmInterval = pollInterval(determineAppStateAndInterval())
        }
        setTheAlarm(nextAlarmInterval * 1000,useCurrentInterval)
    }

    /**
     * Saves the location to preferences if it is a good candidate and prepares the data points to be sent to the server
     * @return the number of stored data points
     */
    @SuppressLint("SimpleDateFormat")
    private fun saveToSharedPrefs(location: Location): Int {
        // Two stores are kept. GEOLOCATION_DATA holds the unsent buffer, which shrinks on a
        // successful post. GEO_TEST_DATA holds the last 50 saved points and is never cleared by
        // posting, so the distance and time filter still has a reference point after the buffer is
        // emptied.
        val geoPref = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE)
        val testGeoPref = appContext.getSharedPreferences(GEO_TEST_DATA, Context.MODE_PRIVATE)
        val geolocationsStr = geoPref.getString(GEOLOCATION_JSON, "")
        val testGeolocationsStr = testGeoPref.getString(GEOLOCATION_JSON, "")
        // Relies on onConnected having written an initial object; an empty string would make this
        // constructor throw JSONException.
        val geoJson = JSONObject(geolocationsStr ?: "")
        var testGeoJson = JSONArray()
        if (testGeolocationsStr != "") {
            testGeoJson = JSONArray(testGeolocationsStr)
        }
        // With no history the fix is always kept. Otherwise it is kept only when it lies at least
        // defaultMovementSpeed metres from the last saved point. If distanceBetween throws, the
        // flag stays true and the fix is kept.
        var isGoodCandidate = true
        if (testGeoJson!!.length() > 0) {
            val lastPlace = testGeoJson[testGeoJson.length() - 1] as JSONObject
            val results = FloatArray(1)
            try{
                Location.distanceBetween(
                    lastPlace.getDouble(LATITUDE),
                    lastPlace.getDouble(LONGITUDE),
                    location.latitude, location.longitude, results
                )
                isGoodCandidate = false
            }
            catch(ex: IllegalArgumentException){
            }
            if(!isGoodCandidate && results[0] >= defaultMovementSpeed) {
                isGoodCandidate = true
            }
        }
        val times = GeolocationUtility.convertLocationTime(location.time)
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        format.timeZone = TimeZone.getTimeZone("GMT")
        // timeA is this fix and timeB the last saved point. With no history both are the same
        // instant, and testIndex -1 keeps the time rules below from firing.
        val timeA = format.parse(times.first)
        var timeB = format.parse(times.first)
        val testIndex: Int = if(testGeoJson!!.length() > 0) testGeoJson!!.length() - 1 else -1
        if(testGeoJson!!.length() > 0) {
            val lastPlace = testGeoJson!![testIndex] as JSONObject
            timeB = format.parse(lastPlace.getString(TIMESTAMP))
        }
        // A fix that has not moved far enough is still kept once defaultTimeThreshold seconds have
        // passed since the last saved point, e.g. 900 s with the fallback value.
        if (isGoodCandidate || (testIndex > -1 && calculateTimeSpentInSeconds(timeA.time, timeB.time, 0) >= defaultTimeThreshold)) {
            DLog.i(tagName, "Distance between points is sufficient to transmit data")

            val currentLatitude = location.latitude
            val currentLongitude = location.longitude
            val speed = location.speed
            var tags = JSONArray()
            val accuracy = location.accuracy
            val timezone = Calendar.getInstance().timeZone.id
            val displayPoint = org.json.JSONObject()
            displayPoint.put(LATITUDE, currentLatitude)
            displayPoint.put(LONGITUDE, currentLongitude)
            displayPoint.put(TIMESTAMP, times.first)
            displayPoint.put(TIMESTAMP_LOCAL, times.second)
            displayPoint.put(SPEED, speed)
            displayPoint.put(TAGS, tags)
            @Suppress("KotlinConstantConditions")
            displayPoint.put(HORIZONTAL_ACCURACY, Math.round(accuracy).toInt())
            displayPoint.put(TIME_ZONE, timezone)

            var displayPointsArray: JSONArray

            try {
                displayPointsArray = geoJson.getJSONArray(GEO_POINTS)
            } catch(e: JSONException) {
                displayPointsArray = JSONArray()
            }

            // The buffer is capped at GEO_MAX_STORED_POINTS: the oldest point is dropped before
            // the new one is appended, so a long run of failed posts loses the earliest data
            // first.
            if(displayPointsArray.length() >= GEO_MAX_STORED_POINTS) {
                DLog.i(tagName, "Max stored data points of $GEO_MAX_STORED_POINTS exceeded. Oldest point will be overwritten")
                displayPointsArray.remove(0)//remove the first data point
                geoJson.put(GEO_POINTS, displayPointsArray)
            }

            // Appends to the GEO_POINTS array.
            geoJson.accumulate(GEO_POINTS, displayPoint)
            testGeoJson.put(displayPoint)

            if(testGeoJson.length() > 50){
                testGeoJson.remove(0)//if there are more than 50 data points, remove the oldest one
            }

            DLog.i(tagName, "New data point: Lat:" + location.latitude + ", Long:" + location.longitude)
            DLog.i(tagName, "saving data points to shared preferences")
            val geoPrefEditor = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).edit()
            geoPrefEditor.putString(GEOLOCATION_JSON, geoJson.toString())
            geoPrefEditor.apply()
            val testGeoPrefEditor = appContext.getSharedPreferences(GEO_TEST_DATA, Context.MODE_PRIVATE).edit()
            testGeoPrefEditor.putString(GEOLOCATION_JSON, testGeoJson.toString())
            testGeoPrefEditor.apply()
        } else{
            DLog.i(tagName, "Distance between points is not sufficient to transmit data")
        }

        // Counts the whole buffer, including points from earlier cycles, even when this fix was
        // rejected.
        val points = geoJson.getJSONArray(GEO_POINTS)

        var backoff = false
        val backOffFailureCount = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).getInt(GEO_FAILURE_COUNT_KEY, 0)
        // After more than GEO_BACKOFF_TRY_LIMIT consecutive failures, posting is held back for
        // GEO_BACKOFF_RETRY_INTERVAL seconds after the last failure. After that one post is
        // allowed, and another failure restarts the window.
        if(backOffFailureCount > GEO_BACKOFF_TRY_LIMIT && points.length() > 1 && testIndex > -1) {
            val backOffTime = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).getLong(GEO_FAILURE_TIME_KEY, 0)
            if (calculateTimeSpentInSeconds(Date().time, backOffTime, 0) <= GEO_BACKOFF_RETRY_INTERVAL) {
                DLog.i(tagName, "Backoff policy prevents data from being posted")
                backoff = true
            }
            else{
                DLog.i(tagName, "Backoff policy is active but time threshold has been passed")
            }
        }

        // A post starts when the buffer reaches defaultBatchThreshold points, or when it holds
        // more than one point and defaultTimeThreshold seconds separate this fix from the last
        // saved one. Setting dataPoints is what makes saveValidLocation post.
        if (!backoff && (points.length() >= defaultBatchThreshold || (points.length() > 1 && testIndex > -1
                    && calculateTimeSpentInSeconds(timeA.time, timeB.time, 0) >= defaultTimeThreshold))) {
            if(points.length() > 1 && testIndex > -1 && calculateTimeSpentInSeconds(timeA.time, timeB.time, 0) >= defaultTimeThreshold) {
                timeThresholdExceeded = true
            }
            // prepare data for the server. First check the amount of datapoints collected.
            // If there are at least GEO_MAX_POST_BATCH_SIZE data points
            // then only send GEO_MAX_POST_BATCH_SIZE points
            if (points.length() >= GEO_MAX_POST_BATCH_SIZE) {
                // The oldest points are the ones sent, and onTaskComplete removes the same count
                // from the front. The copy through a string keeps geoJson itself unchanged.
                val dataPointsToBeSent = JSONObject(geoJson.toString())
                val dataPointsArray = JSONArray()
                if(GEO_MAX_POST_BATCH_SIZE > 0)
                {
                    for (i in 0 until GEO_MAX_POST_BATCH_SIZE) {
                        dataPointsArray.put(points.get(i))
                    }
                }
                dataPointsToBeSent.put(GEO_POINTS, dataPointsArray)
                dataPoints = dataPointsToBeSent.toString()
            } else {
                dataPoints = geoJson.toString()
            }
        } else {
            DLog.i(tagName, "Collected ${points.length()} data points")
        }
        return points.length()
    }

    private fun saveToServer(postSize: Int){
        DLog.i(tagName, "Saving $postSize data points to server")
        val geoObjects: ArrayList<Any> = arrayListOf(dataPoints, timeThresholdExceeded)
        val json = RequestJSONObject(WebService.GEOLOCATION.SAVE.toString(), geoObjects)
        val task = LightWeightSafeTask(this)
        task.execute(json)
    }

    /**
     * Returns true only when a post was started; the caller then leaves jobsDone to onTaskComplete
     * or onTaskFailure. Fixes stamped in the future are not saved, but the next cycle is still
     * scheduled.
     */
    private fun saveValidLocation(location: Location): Boolean
    {
        var isGoodCandidate = false
        var points = 0
        val currentDateTime = Date()

        if (location.time <= currentDateTime.time) {
            points = saveToSharedPrefs(location)
            // saveToServer has already captured the string, so dataPoints is cleared and the same
            // batch is not posted again by a later fix.
            if(dataPoints != ""){
                saveToServer(points)
                isGoodCandidate = true;
                dataPoints = ""
            }
        }
        // get backoff failure count
        val backoffFailureCount: Int = appContext.getSharedPreferences(GEOLOCATION_DATA, Context.MODE_PRIVATE).getInt(GEO_FAILURE_COUNT_KEY, 0)

        // Both branches schedule the same interval; the flag only adds the end-of-cycle log line.
        if(points > 0 && backoffFailureCount < GEO_BACKOFF_TRY_LIMIT) {
            setGeolocationAlarm()
        }
        else{
            setGeolocationAlarm(true)
        }

        // saveToServer has already captured the flag's value, so it is reset for the next fix.
        timeThresholdExceeded = false

        return isGoodCandidate
    }

    /**
     * Foreground means a foreground-importance process lists this package, and background means
     * the app still owns a task. Anything else, including a null process list, counts as closed,
     * which stops collection.
     */
    private fun isAppOpen(): AppState {
        val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if(am.runningAppProcesses != null) {
            val runningProcesses = am.runningAppProcesses
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == appContext.packageName) {
                            DLog.i(tagName, "App in foreground")
                            return AppState.FOREGROUND
                        }
                    }
                }
            }
            val runningTasks = am.appTasks
            for (task in runningTasks) {
                // Tasks whose info can no longer be read are skipped.
                try {
                    val pkgName = task.taskInfo.baseIntent.component!!.packageName
                    if (pkgName == appContext.packageName) {
                        DLog.i(tagName, "App in background")
                        return AppState.BACKGROUND
                    }
                } catch (e: IllegalArgumentException) {
                }
            }
        }
        DLog.i(tagName, "App is closed")
        return AppState.CLOSED
    }

    /**
     * Returns seconds. A closed app ends the cycle here and returns 0.
     */
    private fun determineAppStateAndInterval(): Int {
        val interval: Int
        val appState = isAppOpen()
        when (appState) {
            AppState.FOREGROUND -> {
                interval = foregroundInterval
            }
            AppState.BACKGROUND -> {
                interval = backgroundInterval
            }
            else -> {
                stopLocationUpdates()
                DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
                jobsDone()
                return 0
            }
        }

        return interval
    }

    // lengthens the poll interval when the battery is low and the device is not charging
    private fun pollInterval(pollInterval:Int): Int {
        // Input and result are in seconds. Below the good level and not on AC or USB power, each
        // percentage point under the threshold adds 60 s. With a 0.5 threshold, 30 % battery and a
        // 60 s base, that gives 60 + (0.5 - 0.3) * 100 * 60 = 1260 s. Wireless charging does not
        // count as charging.
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // check the battery
        val batteryStatus: Intent = appContext.registerReceiver(null, ifilter)!!
        val chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        val batteryPct = (level / scale.toFloat()).toDouble()

        if (!(batteryPct >= defaultGoodBatteryLevel) && chargePlug != BatteryManager.BATTERY_PLUGGED_AC && chargePlug != BatteryManager.BATTERY_PLUGGED_USB)
        {
            val relativeIntervalIncrease = (defaultGoodBatteryLevel - batteryPct) * 100 * 60
            return Math.ceil(pollInterval+relativeIntervalIncrease).toInt()
        }

        return pollInterval
    }

    /**
     * Whole seconds from timeB to timeA minus idleBuffer, floored and never negative. For example,
     * 10 500 ms and 1 000 ms with no buffer give 9, and a timeB later than timeA gives 0.
     */
    fun calculateTimeSpentInSeconds(timeA: Long, timeB: Long, idleBuffer: Int): Int {
        val diff = Math.floor((timeA - timeB - idleBuffer * 1000).toDouble() / 1000).toInt()
        if (diff < 0) return 0
        return diff
    }

    // This is used to setup the alarm again
    private fun setTheAlarm(geolocationPollInterval: Int, useCurrentInterval: Boolean) {
        // Takes milliseconds; callers multiply intervals kept in seconds by 1000.
        val mServiceComponent = ComponentName(appContext, GeolocationJobService::class.java)
        // a fixed job id is used, so the previously scheduled job is
        // canceled every time this method is reached
        val builder = JobInfo.Builder(GEOLOC_INTENT_IDENTIFIER, mServiceComponent)
        builder.setMinimumLatency(geolocationPollInterval.toLong()) // time in milliseconds
        // The job runs between one and three times the interval. For example, 60 000 ms gives a
        // window of 60 to 180 s, and the 1000 ms retry gives 1 to 3 s.
        builder.setOverrideDeadline(((geolocationPollInterval*3).toLong())) // maximum delay time in milliseconds

        val b: PersistableBundle = PersistableBundle()
        // failedAttempts travels to the next cycle here, and doWork reads it back from inputData
        // under the same key.
        b.putInt(CalvarixApp.Intent.KEYS.FAILED_ATTEMPTS.name, failedAttempts)

        builder.setExtras(b)
        val jobScheduler: JobScheduler = appContext.getSystemService(JobScheduler::class.java) as JobScheduler
        jobScheduler.cancel(GEOLOC_INTENT_IDENTIFIER)
        jobScheduler.schedule(builder.build())

        val nextAlarm = geolocationPollInterval + Date().time

        var nextTimeString = Date(nextAlarm).toString()

        DLog.i(tagName, "Wait " +  geolocationPollInterval / 1000 + " seconds. Alarm set for $nextTimeString")

        if(useCurrentInterval)
        {
            DLog.i(tagName, appContext.resources.getString(R.string.gps_end_cycle))
        }
    }

    /**
     * Every path that ends a cycle calls this. IS_SUCCESS is always true whatever the outcome, and
     * the progress notification posted in doWork is removed.
     */
    private fun jobsDone() {
        DLog.i(tagName, "jobsDone")
        val intent = Intent(GEO_JOB_BC_RCVR)
        intent.putExtra(IS_SUCCESS, true)
        putResultExtras(intent, failedAttempts)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        DLog.i(tagName, "Broadcast sent")
        NotificationManagerCompat.from(appContext).cancel(GEOLOC_NOTIFICATION_IDENTIFIER)
        cycleEnded()
    }
}
