/*
 * Lets the user take one geolocation sample on demand and upload it, and switches background
 * sampling on or off. A button press checks connectivity, then location permission and settings,
 * then asks the fused location client for updates. The first fix is drawn on the map, checked
 * against the device clock, and appended both to the stored JSON document and to a rolling buffer
 * in shared preferences, before the whole document is sent to the server by LightWeightSafeTask.
 * The task callbacks clear the stored points and append a numbered line to the on-screen log. The
 * methods share the fix, the pending JSON and the counters through fields, so onCreate must seed
 * the stored JSON and onMapReady must run before the first fix arrives.
 */
package com.calvarix.dflowslope.android.activity

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.location.Location
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.adapter.DfFormAdapter
import com.calvarix.dflowslope.android.alarms.GeolocationAlarmReceiver
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.geolocation.GeolocationUtility
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DEFAULT_ACCURACY
import com.calvarix.dflowslope.android.util.DEVICE_IDENTIFIER
import com.calvarix.dflowslope.android.util.GEOLOCATION_JSON
import com.calvarix.dflowslope.android.util.GEOLOCATION_MANUAL_DATA
import com.calvarix.dflowslope.android.util.GEOLOC_INTENT_IDENTIFIER
import com.calvarix.dflowslope.android.util.GEO_MANUAL_TEST_DATA
import com.calvarix.dflowslope.android.util.GEO_POINTS
import com.calvarix.dflowslope.android.util.HIGH_ACCURACY
import com.calvarix.dflowslope.android.util.HORIZONTAL_ACCURACY
import com.calvarix.dflowslope.android.util.LATITUDE
import com.calvarix.dflowslope.android.util.LONGITUDE
import com.calvarix.dflowslope.android.util.LOW_ACCURACY
import com.calvarix.dflowslope.android.util.SPEED
import com.calvarix.dflowslope.android.util.TAGS
import com.calvarix.dflowslope.android.util.TIMESTAMP
import com.calvarix.dflowslope.android.util.TIMESTAMP_LOCAL
import com.calvarix.dflowslope.android.util.TIME_ZONE
import com.calvarix.dflowslope.android.view.forms.FormItem
import com.calvarix.dflowslope.android.view.forms.UpdatableEditTextFormItem
import com.calvarix.dflowslope.mobile2.WebService
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the map callback, the completion handler for the upload task and the listener for the
 * accuracy spinner, so all of these results come back to this one instance.
 */
class GeoSampleActivity : BaseActivity(), OnMapReadyCallback, LightWeightSafeTask.CompletionHandler,
    AdapterView.OnItemSelectedListener {

    companion object {
        /**
         * Request code passed to the settings resolution dialog and matched again in
         * onActivityResult.
         */
        private const val REQUEST_CHECK_SETTINGS = 111
    }

    lateinit var adapter: DfFormAdapter<RecyclerView.ViewHolder>
    private var recyclerView: RecyclerView? = null
    /**
     * Serialised JSON document of all points not yet cleared, filled by saveToSharedPrefs; an
     * empty string means nothing is waiting to be uploaded.
     */
    var dataPoints: String = ""

    /**
     * Both counters are set to the length of the stored point array after each save;
     * onTaskComplete sets pointsInBuffer to 0, and updateOutput sets pointsSent to 0 once it has
     * been printed.
     */
    private var pointsInBuffer = 0
    private var pointsSent = 0
    /**
     * Numbers every line written by updateOutput, errors included, and is never reset while the
     * activity lives.
     */
    private var runningTotal = 0

    var locationCallback: LocationCallback? = null
        private set
    var currentLocation: Location? = null
        private set
    private var locationRequest: LocationRequest? = null
    private var textOutput: UpdatableEditTextFormItem? = null

    var fusedLocationClient: FusedLocationProviderClient? = null
        private set
    /**
     * Starts as true, so the first onPause stops updates and re-enables the controls even when no
     * sample was requested.
     */
    var requestingLocationUpdates: Boolean = true
    var map: GoogleMap? = null
        private set
    /**
     * Priority used by createLocationRequest, chosen through the spinner; it is read only when a
     * request is built, so a change applies from the next button press.
     */
    private var requestedAccuracy: Int = HIGH_ACCURACY
    private var switchCompat: SwitchCompat? = null
    var spinner: Spinner? = null
        private set
    var sampleButton: Button? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geo_sample)
        // If no location permission is granted, onCreate returns before the views, map or location
        // client are set up, and those fields stay null.
        val locationPermission = AndroidVersionUtil.checkCoarseOrFineLocationPermission(TAGNAME, this, true)
        if (locationPermission == AndroidVersionUtil.LocationPermission.NONE) {
            return
        }
        if (!CalvarixApp.isCollectGeodata()) {
            showToast(getString(R.string.toast_gps_tracker_not_enabled))
            finish()
            return
        }
        recyclerView = findViewById(R.id.geo_form_item_list_recycler)
        adapter = DfFormAdapter<RecyclerView.ViewHolder>(
            ArrayList(),
            R.layout.form_row,
            false
        )
        recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        recyclerView!!.setAdapter(adapter)
        //mild structure checking.
        val json = getSharedPreferences(GEOLOCATION_MANUAL_DATA, Context.MODE_PRIVATE)
            .getString(GEOLOCATION_JSON, "")
        // Seeds the stored document with the device id and an empty point array, so that
        // saveToSharedPrefs can parse it and accumulate into an existing array instead of failing
        // on an empty string.
        if (json == "") {
            val blob = JSONObject()
            // The device id comes from the login preferences; if it is absent, the empty default
            // is stored.
            val uuid = getSharedPreferences("loginData", Context.MODE_PRIVATE)
                .getString("DF_UUID", "")
            blob.put(DEVICE_IDENTIFIER, uuid)
            blob.put(GEO_POINTS, JSONArray())
            val edit = getSharedPreferences(GEOLOCATION_MANUAL_DATA, Context.MODE_PRIVATE).edit()
            edit.putString(GEOLOCATION_JSON, blob.toString())
            edit.apply()
        }
        val mapFragment = supportFragmentManager.findFragmentById(R.id.g_map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Each delivery from the fused client is routed to locationChanged, which stops updates
        // after handling it, so a request normally yields one processed fix.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationChanged(locationResult)
            }
        }
        // setUpView also wires the spinner, switch and button, and returns the single log item
        // shown in the list.
        adapter.formItems.addAll(setUpView())
    }

    /**
     * Override methods
     */
    override fun onPause() {
        super.onPause()
        // Stops a pending request when the screen leaves the foreground and unlocks the controls
        // so another sample can be started later.
        if (fusedLocationClient != null && requestingLocationUpdates) {
            stopLocationUpdates()
            requestingLocationUpdates = false
            sampleButton!!.isEnabled = true
            spinner!!.isEnabled = true
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        //if the switch is on, start automatic sampling when leaving
        if (switchCompat?.isChecked == true) {
            showToast("Automatic sampling started")
            AndroidVersionUtil.startGeolocationServiceOrWorker(this, null, null)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The map is stored here, and locationChanged and the button handler dereference it with
        // !!, so both depend on this callback having run.
        map = googleMap
    }

    // Check location permission and settings, then request location updates
    fun onConnected() {
        // Runs on every button press; permission is checked again because it may have been revoked
        // since onCreate.
        val locationPermission =
            AndroidVersionUtil.checkCoarseOrFineLocationPermission(TAGNAME, this, true)
        if (locationPermission == AndroidVersionUtil.LocationPermission.NONE) {
            updateOutput("SAMPLE_PERMISSION_ERROR")
            return
        }
        createLocationRequest()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!)
        val client: SettingsClient = LocationServices.getSettingsClient(this)
        // The settings check is asynchronous; updates start only inside the listener, once the
        // current device settings satisfy the request.
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
        task.addOnCompleteListener { task1 ->
            try {
                // getResult with an exception class rethrows a failed check as ApiException, which
                // sends control to the catch block below.
                task1.getResult(ApiException::class.java)
                startLocationUpdates()
            } catch (exception: ApiException) {
                // Any failed settings check ends this sample attempt, so the flag is cleared and
                // the controls are re-enabled before the status code is examined.
                requestingLocationUpdates = false
                sampleButton!!.isEnabled = true
                spinner!!.isEnabled = true
                when (exception.statusCode) {
                    // Shows the system dialog for changing location settings; its outcome arrives
                    // in onActivityResult under REQUEST_CHECK_SETTINGS.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        val resolvable: ResolvableApiException = exception as ResolvableApiException
                        updateOutput("SAMPLE_PERMISSION_ERROR")
                        resolvable.startResolutionForResult(
                            this@GeoSampleActivity,
                            REQUEST_CHECK_SETTINGS
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        DLog.i(TAGNAME, "")
                        updateOutput("SAMPLE_PERMISSION_ERROR")
                    }
                    // When the settings cannot be changed, only the log entry is written and no
                    // message is added to the output.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        DLog.i(TAGNAME, "")
                    }

                }
            }
        }
    }

    // Processes result from resolving the location settings
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The activity is recreated whatever the user chose in the settings dialog, so the user
        // has to press the sample button again.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            DLog.i(TAGNAME, "do something")
            recreate()
        }
    }

    //start location if permitted
    private fun startLocationUpdates() {
        // Both the client and the callback are created in onCreate; if either is null, no request
        // is made and nothing is reported.
        fusedLocationClient?.apply {
            locationCallback?.let {
                try {
                    requestLocationUpdates(
                        locationRequest!!,
                        it,
                        null
                    )
                } catch (se: SecurityException) {
                    updateOutput("SAMPLE_LOCATION_ERROR")
                    DLog.i(TAGNAME, "error")
                } catch (e: Exception) {
                    updateOutput("SAMPLE_LOCATION_ERROR")
                    DLog.i(TAGNAME, "error")
                }
            }
        }
    }

    private fun stopLocationUpdates() {
        try {
            if (fusedLocationClient != null) {
                // Removes the same callback object that startLocationUpdates registered; the
                // client matches registrations by that callback.
                fusedLocationClient!!.removeLocationUpdates(locationCallback!!)
            }
        } catch (exception: IllegalStateException) {
            updateOutput("SAMPLE_LOCATION_ERROR")
        }
    }

    private fun locationChanged(locationResult: LocationResult?) {
        //Processes location received
        currentLocation = locationResult!!.lastLocation
        currentLocation?.apply {
            val latitude = currentLocation!!.latitude
            val longitude = currentLocation!!.longitude
            val latLng = LatLng(latitude, longitude)
            // The circle's radius is the fix's accuracy in metres, so a fix reported as accurate
            // to 20 m draws a 20 m circle around the marker.
            val circleOptions = CircleOptions().center(latLng)
                .radius(currentLocation!!.accuracy.toDouble())
                .strokeColor(Color.argb(255, 0, 153, 255))
                .fillColor(Color.argb(30, 0, 153, 255)).strokeWidth(2.0f)
            map!!.addCircle(circleOptions)
            val markerOptions: MarkerOptions = MarkerOptions().position(latLng)
            map!!.addMarker(markerOptions)
            map!!.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    15f
                )
            )
            //Check whether location timestamp is in the future, report error if true
            if (currentLocation!!.time > (Date()).time) {
                updateOutput("SAMPLE_TIME_ERROR")
                sampleButton!!.isEnabled = true
                spinner!!.isEnabled = true
            } else {
                // Saving sets dataPoints to the whole stored document, so the upload also carries
                // any points left by an earlier failed upload.
                saveToSharedPrefs(currentLocation!!)
                //if there are new data points, send them to the server
                if (dataPoints != "") {
                    //upload manual data
                    saveToServer()
                    // dataPoints is cleared as soon as the task is started, before its result is
                    // known; the stored copy is kept until onTaskComplete clears it.
                    dataPoints = ""
                }
            }
        }
        // Updates are stopped after every delivery, whether it was saved, rejected or had no
        // location, which makes each button press a single-shot sample.
        requestingLocationUpdates = false
        stopLocationUpdates()
    }

    // Sets up location request
    private fun createLocationRequest() {
        locationRequest = LocationRequest()
        // Both intervals are 5000 ms, but since locationChanged stops updates after the first
        // result, they mainly bound how soon that first fix is delivered.
        locationRequest!!.interval = 5000
        locationRequest!!.fastestInterval = 5000
        locationRequest!!.priority = requestedAccuracy
    }

    // Initial view set up
    private fun setUpView(): ArrayList<FormItem<*, *>> {
        spinner = findViewById(R.id.gps_power_spinner)
        val adapter =
            ArrayAdapter.createFromResource(
                this, R.array.gps_power_array,
                R.layout.support_simple_spinner_dropdown_item
            )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner!!.setAdapter(adapter)
        spinner!!.setOnItemSelectedListener(this)
        // The spinner and the sample button start disabled; only the switch listener or a finished
        // sample attempt enables them.
        spinner!!.isEnabled = false
        switchCompat = findViewById(R.id.gps_sample_switch)
        // When checked, this cancels the alarm and the scheduled job that share
        // GEOLOC_INTENT_IDENTIFIER; when unchecked, it starts the background service or worker.
        switchCompat!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                //Disable automatic sampling (cancel alarm and scheduled job)
                val intent = Intent(this, GeolocationAlarmReceiver::class.java)
                // The PendingIntent must match the one used when the alarm was set (same receiver
                // and request code) for cancel to find it; FLAG_UPDATE_CURRENT returns the
                // existing one.
                val pendingIntent = PendingIntent.getBroadcast(
                    this, GEOLOC_INTENT_IDENTIFIER,
                    intent, AndroidVersionUtil.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT))
                val alarmManager: AlarmManager =
                    getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.cancel(pendingIntent)
                // JobScheduler.getSystemService by class is only available from API 23, hence the
                // version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val js: JobScheduler = getSystemService(JobScheduler::class.java)!!
                    js.cancel(GEOLOC_INTENT_IDENTIFIER)
                }
                DLog.i(TAGNAME, "Alarm cancelled")
                showToast("Automatic sampling stopped")
            } else {
                //Start service or worker
                showToast("Automatic sampling started")
                AndroidVersionUtil.startGeolocationServiceOrWorker(this, null, null)
            }
            // The manual controls follow the switch state: usable when it is checked, locked when
            // it is not.
            sampleButton!!.isEnabled = isChecked
            spinner!!.isEnabled = isChecked
        }
        sampleButton = findViewById(R.id.gps_sample_button)
        sampleButton!!.isEnabled = false
        sampleButton!!.setOnClickListener { view ->
            // Check connectivity; if there is connectivity, request location updates
            map!!.clear()
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // A network counts as usable if it is connected or still connecting; without one, no
            // location is requested and the attempt ends with a network error line.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                requestingLocationUpdates =
                    true
                onConnected()
                // The controls stay locked until the settings check fails, the fix is rejected, or
                // the upload task reports back.
                sampleButton!!.isEnabled =
                    false
                spinner!!.isEnabled = false
            } else {
                requestingLocationUpdates =
                    false
                sampleButton!!.isEnabled = true
                spinner!!.isEnabled = true
                updateOutput("SAMPLE_NETWORK_ERROR")
            }
        }
        var localFormItems: ArrayList<FormItem<*, *>> = ArrayList<FormItem<*, *>>()
        textOutput = UpdatableEditTextFormItem("")
        textOutput!!.fieldLabel = "Data points"
        localFormItems.add(textOutput!!)
        return localFormItems
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Falls back to high accuracy when the spinner has no selection.
        requestedAccuracy = HIGH_ACCURACY
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        val selectedItem = parent!!.getItemAtPosition(pos)
        val policies = resources.getStringArray(R.array.gps_power_array)
        // Matches the selected text against the first three entries of the same string array the
        // spinner was built from; any other entry leaves the previous priority in place.
        if (selectedItem == policies[0]) requestedAccuracy = HIGH_ACCURACY else if (
        selectedItem == policies[1]
        ) requestedAccuracy = DEFAULT_ACCURACY else if (selectedItem == policies[2]) requestedAccuracy =
            LOW_ACCURACY
    }

    // Saves new location point to json in Shared Prefs, and to a buffer in shared prefs.
    @SuppressLint("SimpleDateFormat")
    private fun saveToSharedPrefs(location: Location) {
        // Keeps two copies: the upload document, whose point array grows until a successful upload
        // clears it, and a separate rolling array of the latest points, which an upload does not
        // clear.
        try {
            val sampledData = getSharedPreferences(GEOLOCATION_MANUAL_DATA, Context.MODE_PRIVATE)
                .getString(GEOLOCATION_JSON, "")
            val buffer = getSharedPreferences(GEO_MANUAL_TEST_DATA, Context.MODE_PRIVATE)
                .getString(GEOLOCATION_JSON, "")
            var bufferArray = JSONArray()
            // An empty or malformed stored document throws JSONException here, and the catch block
            // leaves dataPoints unchanged, so no upload is started.
            val jsonDataBuffer = JSONObject(sampledData)
            if (buffer != "") {
                bufferArray = JSONArray(buffer)
            }
            // Returns a pair of the Unix time and a readable local time for the fix, stored under
            // TIMESTAMP and TIMESTAMP_LOCAL respectively.
            val (unixTime, readable) = GeolocationUtility.convertLocationTime(location.time)
            val speed = location.speed
            val acc = location.accuracy

            //add data to a data transport object to upload to server
            //get timezone from device settings
            val timeZone = Calendar.getInstance().timeZone.id
            val pointData = JSONObject()
            pointData.put(LATITUDE, location.latitude)
            pointData.put(LONGITUDE, location.longitude)
            pointData.put(TIMESTAMP, unixTime)
            pointData.put(TIMESTAMP_LOCAL, readable)
            pointData.put(SPEED, speed)
            pointData.put(TAGS, JSONArray())
            // Accuracy is stored as a whole number of metres, for example 12.6 becomes 13.
            pointData.put(HORIZONTAL_ACCURACY, acc.roundToInt())
            pointData.put(TIME_ZONE, timeZone)
            // accumulate appends to GEO_POINTS when it already holds an array; if the key were
            // missing, it would store a bare object and the getJSONArray call below would throw.
            jsonDataBuffer.accumulate(GEO_POINTS, pointData)
            bufferArray.put(pointData)
            pointsInBuffer = jsonDataBuffer.getJSONArray(GEO_POINTS).length()
            // Both counters hold the number of points now stored, for example 3 when two earlier
            // points failed to upload and this is the third.
            pointsSent = jsonDataBuffer.getJSONArray(GEO_POINTS).length()

            //keep the persistent buffer at no more than 50 items
            if (bufferArray.length() > 50) {
                bufferArray.remove(0)
            }
            val edit = getSharedPreferences(GEOLOCATION_MANUAL_DATA, Context.MODE_PRIVATE).edit()
            edit.putString(GEOLOCATION_JSON, jsonDataBuffer.toString())
            edit.apply()
            val buffEdit = getSharedPreferences(GEO_MANUAL_TEST_DATA, Context.MODE_PRIVATE).edit()
            buffEdit.putString(GEOLOCATION_JSON, bufferArray.toString())
            buffEdit.apply()
            dataPoints = jsonDataBuffer.toString()
        } catch (e: JSONException) {
            // malformed stored data is ignored
        }
    }

    // Creates request for data point upload, and executes LightweightSafeTask to try and connect to the server
    // and save data points.
    private fun saveToServer() {
        val args: ArrayList<Any?> = ArrayList()
        // The arguments are the full JSON document followed by the flag true.
        args.add(dataPoints)
        args.add(true)
        val connectionPackage = RequestJSONObject(WebService.GEOLOCATION.SAVE.toString(), args)
        // The task reports back to onTaskComplete or onTaskFailure on this activity, since it is
        // constructed with this as the handler.
        LightWeightSafeTask(this).execute(connectionPackage)
    }

    // Clears persistent buffer of datapoints
    override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject) {
        DLog.i(TAGNAME, "data points successfully saved to server")
        val storedData = getSharedPreferences(GEOLOCATION_MANUAL_DATA, Context.MODE_PRIVATE)
            .getString(GEOLOCATION_JSON, "")
        // Only the point array is emptied; the device id and the rolling buffer stay. If nothing
        // is stored, no output line is written, but the controls are still unlocked.
        if (storedData!!.isNotBlank()) {
            try {
                val jsonDataBuffer = JSONObject(storedData)
                jsonDataBuffer.put(GEO_POINTS, JSONArray())
                val edit = getSharedPreferences(GEOLOCATION_MANUAL_DATA, Context.MODE_PRIVATE).edit()
                edit.putString(GEOLOCATION_JSON, jsonDataBuffer.toString())
                edit.apply()
                pointsInBuffer = 0
                // pointsSent still holds the count from the last save, so three uploaded points
                // print as "# points sent=3, buffer size =0".
                updateOutput("SAMPLE_SUCCESS")
            } catch (e: JSONException) {
                // malformed stored data is ignored
            }
        }
        sampleButton!!.isEnabled = true
        spinner!!.isEnabled = true
    }

    // If saving data to server failed, report failure
    override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject) {
        DLog.i(TAGNAME, "saving data to server failed")
        // The points stay in the stored document, so the next successful sample uploads them
        // together with its own point.
        updateOutput("SAMPLE_SERVER_ERROR")
        showToast("Error saving to server")
        sampleButton!!.setEnabled(true)
        spinner!!.setEnabled(true)
    }

    @SuppressLint("SimpleDateFormat")
    private fun updateOutput(problem: String) {
        // The counter is incremented first, so the first output line is numbered 1.
        runningTotal++
        var dateTime: Date = Date()
        // The fix time is shown when a fix is present; otherwise the current device time is used.
        if (currentLocation != null) dateTime = Date(currentLocation!!.time)
        // "hh" is the 12-hour hour, read together with the "a" marker, and "z" adds the time zone
        // name.
        val timeString: String = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a z")
            .format(dateTime)
        // The new entry is appended to the existing text on a new line, so the log keeps every
        // earlier sample until the activity is recreated.
        val currentText = textOutput!!.watchValue as String
        var newText = currentText
        if (newText != "") newText += "\n"
        // Any code not listed adds nothing but still uses a number and resets the fields below.
        when (problem) {
            "SAMPLE_SUCCESS" -> newText += runningTotal.toString() + ". Time: " +
                    timeString + ", " +
                    "Lat:" + currentLocation!!.latitude + ", " +
                    "Lon:" + currentLocation!!.longitude + ",\n\t" +
                    "transmission success" + "=true, " +
                    "# points sent" + "=" + pointsSent + ", " +
                    "buffer size" + " =" + pointsInBuffer
            "SAMPLE_SERVER_ERROR" -> newText += runningTotal.toString() + ". Time: " +
                    timeString + ", " +
                    "Lat:" + currentLocation!!.latitude + ", " +
                    "Lon:" + currentLocation!!.longitude + ",\n\t" +
                    "transmission success" + "=false, " +
                    "# points sent" + "=" + pointsSent + ", " +
                    "buffer size" + " =" + pointsInBuffer
            "SAMPLE_PERMISSION_ERROR" -> newText += runningTotal.toString() + ". LOCATION PERMISSION ERROR"
            "SAMPLE_NETWORK_ERROR" -> newText += runningTotal.toString() + ". No Network connectivity"
            "SAMPLE_TIME_ERROR" -> newText += runningTotal.toString() + ". Location Point error: location date was set to a future date/time"
            "SAMPLE_LOCATION_ERROR" -> newText += runningTotal.toString() + ". LOCATION SERVICE ERROR"
        }
        textOutput!!.setWatchValue(newText)
        textOutput!!.updateText()
        // Resetting these fields means the next line cannot reuse this fix or this sent count.
        currentLocation = null
        pointsSent = 0
    }

}
