/*
 * Gathers behaviour that branches on the Android API level, all through companion functions. It
 * covers location permission checks and requests, notification targets, pending intents and
 * channels, image decoding, and starting the reminder or geolocation background work. The two
 * start functions share one pattern. They optionally register a caller's receiver with
 * LocalBroadcastManager before launching the work, so a completion broadcast can reach the caller.
 * They then launch the work as a WorkManager one-time request on API 31 and up, a foreground
 * service on 26 to 30, and a plain service below 26. getNotificationIntentTarget and
 * getNotificationPendingIntent split at the same API level and must stay in step.
 */
package com.calvarix.dflowslope.android.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.NotificationActivity
import com.calvarix.dflowslope.android.intentservice.NotificationIntentService
import com.calvarix.dflowslope.android.service.GeolocationService
import com.calvarix.dflowslope.android.service.ReminderAlarmService
import com.calvarix.dflowslope.android.worker.GeolocationWorker
import com.calvarix.dflowslope.android.worker.ReminderAlarmWorker

/**
 * Compatibility shim for behaviour that differs between Android API levels
 */
class AndroidVersionUtil {
    /**
     * Strongest location grant found by checkCoarseOrFineLocationPermission. NONE also covers a
     * missing background grant when one is required.
     */
    enum class LocationPermission {
        COARSE, FINE, NONE
    }

    companion object {
        /**
         * Request codes for requestPermissions, which let the activity's permission callback tell
         * a foreground location request from a background one.
         */
        const val LOCATION_RESPONSE_COARSE_FINE  = 888
        const val LOCATION_RESPONSE_BACKGROUND = 889

        /** Checks whether location permission exists; if requested, will request missing permissions
         *
         * @param tagName if request permission, the tag name
         * @param activity if request permission, the activity
         * @param requestMissingPermissions whether to request missing permissions (if false, will only check existing permissions; if true,
         *        will request missing grants)
         * @param requireBackground whether location is needed in the background
         *
         * @return Enum of type LocationPermission (coarse, fine, none)
         */
        @SuppressLint("InlinedApi")
        fun checkCoarseOrFineLocationPermission(tagName: String?, activity: AppCompatActivity?, requestMissingPermissions: Boolean, requireBackground: Boolean = false): LocationPermission {
            // Background location exists as a separate permission from API 29, and the user choice
            // of approximate location from API 31.
            val backgroundSupported: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            val approximateSupported: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            val fineGranted: Boolean = ContextCompat.checkSelfPermission(CalvarixApp.getInstance().applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val coarseGranted: Boolean = ContextCompat.checkSelfPermission(CalvarixApp.getInstance().applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            // Below API 29 this is always false, because the permission is not checked there.
            val backgroundGranted: Boolean = backgroundSupported && ContextCompat.checkSelfPermission(CalvarixApp.getInstance().applicationContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED

            var returnPermission = LocationPermission.NONE

            if (requestMissingPermissions) {
                // Requesting needs an activity and a tag for logging. A pure check accepts nulls
                // for both.
                if (tagName == null || activity == null) { throw IllegalArgumentException("Tag name and activity must not be null when requesting missing permissions using checkCoarseOrFineLocationPermission.") }

                val permissionArray: ArrayList<String> = arrayListOf()
                // When background access is required, only the background permission is added,
                // never fine or coarse. Fine and coarse are requested through a separate call with
                // requireBackground false.
                if (backgroundSupported && requireBackground && !backgroundGranted) { permissionArray.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION) }
                // Fine is requested whenever it is missing, even if coarse is held, so an app with
                // only coarse access still asks the user for precise access.
                if (!fineGranted && !requireBackground) { // if fine OR coarse (but not background permissions) are required
                    permissionArray.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    // From API 31 fine and coarse are requested together so the dialog can offer
                    // approximate location. Below 31 only fine is requested.
                    if (approximateSupported && !coarseGranted) { permissionArray.add(Manifest.permission.ACCESS_COARSE_LOCATION) } // Android 12 and up: allows users to choose to provide coarse location permission only
                }

                // When nothing is missing, no dialog is shown and no request code is sent.
                if (permissionArray.isNotEmpty()) {
                    DLog.i(tagName, "${permissionArray.joinToString(", ")} permissions not granted, requesting")
                    // The request is asynchronous. Its outcome arrives later in the activity's
                    // callback, so the value returned below never reflects it.
                    ActivityCompat.requestPermissions(activity, permissionArray.toTypedArray(), if (!requireBackground) LOCATION_RESPONSE_COARSE_FINE else LOCATION_RESPONSE_BACKGROUND)
                }
            }

            // result is based on the grants found before any request
            if ((!requireBackground || backgroundGranted) || (!requireBackground || !backgroundSupported) ) {   // Android 10 and up - at user's option, may provide background geolocation rights
                if (fineGranted) {
                    returnPermission = LocationPermission.FINE
                } else if (coarseGranted) {
                    returnPermission = LocationPermission.COARSE
                    // Shown only when requesting and only coarse is held. activity cannot be null
                    // here, because the check above would already have thrown.
                    if (requestMissingPermissions) { Toast.makeText(activity, "${activity!!.resources.getString(R.string.alert_precise_location)}\n${activity.resources.getString(R.string.permission_never_again_toast)}", Toast.LENGTH_LONG).show() }
                }
            }
            return returnPermission
        }

        /**
         * Notifications open an activity from API 31 and an intent service below it. The intent
         * passed to getNotificationPendingIntent should target this class.
         */
        fun getNotificationIntentTarget(): Class<*> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31+
                NotificationActivity::class.java
            } else {
                NotificationIntentService::class.java
            }
        }

        fun getNotificationPendingIntent(context: Context, notificationId: Int, intent: Intent): PendingIntent {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31+
                // notificationId is the request code, so different ids yield separate
                // PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing
                // PendingIntent with the same id and intent.
                PendingIntent.getActivity(context, notificationId, intent, getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT))
            } else {
                PendingIntent.getService(context, notificationId, intent, getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT))
            }
        }

        fun getPendingIntentFlag(initialValue: Int): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31+
                // API 31 requires an explicit mutability flag on every PendingIntent. For example,
                // FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT or FLAG_MUTABLE, while older
                // versions get the value unchanged.
                initialValue or PendingIntent.FLAG_MUTABLE
            } else { initialValue }
        }

        /**
         * Every argument is optional, and the same set of keys is written to either the work data
         * or the intent extras. Only one of the two containers is filled, according to the API
         * level.
         */
        fun startReminderServiceOrWorker(context: Context, isAlarmIntent: Boolean = false, triggerList: IntArray? = null, endDate: String? = null, startDate: String? = null, root: String? = null, detailViewId: String? = null, payloadSc: String? = null, reminderOperation: DfEnums.Intent.Values.ReminderOperation? = null, reminderJobReceiver: BroadcastReceiver? = null) {
            val serviceIntent = Intent(context, ReminderAlarmService::class.java)
            val workData = Data.Builder()
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31+
                workData.putBoolean(DfEnums.Intent.Keys.ALARM_INTENT.name, isAlarmIntent)
                // A null trigger list becomes an empty array for the worker. The service path
                // below passes null through unchanged.
                workData.putIntArray(DfEnums.Intent.Keys.TRIGGER_LIST.name, triggerList ?: intArrayOf())
                workData.putString(DfEnums.Intent.Keys.END_DATE.name, endDate)
                workData.putString(DfEnums.Intent.Keys.START_DATE.name, startDate)
                workData.putString(CalvarixApp.Intent.KEYS.ROOT.label, root)
                workData.putString(CalvarixApp.Intent.KEYS.DetailViewID.label, detailViewId)
                workData.putString(CalvarixApp.Intent.KEYS.PAYLOAD_SC.label, payloadSc)
                // The operation travels as its enum name and is null when none is given, so
                // readers must map it back with the same enum.
                workData.putString(DfEnums.Intent.Keys.REMINDER_OPERATION.name, reminderOperation?.name)
            } else {
                serviceIntent.putExtra(DfEnums.Intent.Keys.ALARM_INTENT.name, isAlarmIntent)
                serviceIntent.putExtra(DfEnums.Intent.Keys.TRIGGER_LIST.name, triggerList)
                serviceIntent.putExtra(DfEnums.Intent.Keys.END_DATE.name, endDate)
                serviceIntent.putExtra(DfEnums.Intent.Keys.START_DATE.name, startDate)
                serviceIntent.putExtra(CalvarixApp.Intent.KEYS.ROOT.label, root)
                serviceIntent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, detailViewId)
                serviceIntent.putExtra(CalvarixApp.Intent.KEYS.PAYLOAD_SC.label, payloadSc)
                serviceIntent.putExtra(DfEnums.Intent.Keys.REMINDER_OPERATION.name, reminderOperation?.name)
            }

            if (reminderJobReceiver != null) {
                // The receiver is registered before the work starts, so a quick completion
                // broadcast is not missed. This function does not unregister it.
                LocalBroadcastManager.getInstance(context).registerReceiver(reminderJobReceiver, IntentFilter(REMINDER_BC_RCVR))
            }

            // start service or Worker (depending on API)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31
                val reminderAlarmWorkRequestBuilder = OneTimeWorkRequestBuilder<ReminderAlarmWorker>()
                reminderAlarmWorkRequestBuilder.setInputData(workData.build())
                // Each call enqueues a new, independent request, and repeated calls are not
                // merged.
                WorkManager.getInstance(context).enqueue(reminderAlarmWorkRequestBuilder.build())
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API 26
                // requires Foreground Services to present a notification
                context.startForegroundService(serviceIntent)
            } else {
                // Below API 26 a plain started service is allowed without a notification.
                context.startService(serviceIntent)
            }
        }

        fun startGeolocationServiceOrWorker(context: Context, geoJobReceiver: BroadcastReceiver? = null, failedCount: Int? = null) {
            val serviceIntent = Intent(context, GeolocationService::class.java)
            if (failedCount != null) {
                // The extra is added only when a count is given. The worker path below substitutes
                // 0 for null.
                serviceIntent.putExtra(CalvarixApp.Intent.KEYS.FAILED_ATTEMPTS.name, failedCount)
            }

            if (geoJobReceiver != null) {
                // The receiver is registered before the service or worker starts, as in the
                // reminder path, and is left registered here.
                LocalBroadcastManager.getInstance(context).registerReceiver(geoJobReceiver, IntentFilter(GEO_JOB_BC_RCVR))
            }

            // start service or Worker (depending on API)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31
                val workData = Data.Builder()
                workData.putInt(CalvarixApp.Intent.KEYS.FAILED_ATTEMPTS.name, failedCount ?: 0)

                val geolocationWorkRequestBuilder = OneTimeWorkRequestBuilder<GeolocationWorker>()
                geolocationWorkRequestBuilder.setInputData(workData.build())

                WorkManager.getInstance(context).enqueue(geolocationWorkRequestBuilder.build())
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API 26
                // requires Foreground Services to present a notification
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        }

        /**
         * @param context Application Context
         * @param uri URI of the image
         * @return bitmap Bitmap image representation of data
         *
         */
        fun uriToBitmap(context: Context, uri: Uri): Bitmap {
            lateinit var bitmap: Bitmap
            // ImageDecoder exists from API 28. Older versions use the MediaStore helper, and both
            // paths throw if the URI cannot be opened or decoded.
            bitmap = if(Build.VERSION.SDK_INT < 28) {
                MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            } else {
                val source: ImageDecoder.Source = ImageDecoder.createSource(context.contentResolver, uri)
                // decode the URI image and associate it with bitmap
                ImageDecoder.decodeBitmap(source)
            }
            return bitmap
        }

        fun buildSimpleNotification(context: Context, notificationManager: NotificationManager, title: String, contentText: String, channelId: String, name: String): NotificationCompat.Builder {
            val builder: NotificationCompat.Builder
            // NOTE: Android 8.0 (API 26) and later require a Notification Channel
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {   // pre-API 26
                // Below API 26 the builder takes no channel, and a bitmap icon is used.
                builder = NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notification_png) // bitmap icon before API 26
                    .setContentText(contentText)
            } else {
                // Create Channel
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // Creating a channel whose id already exists does not create a duplicate, so this
                // can run on every call.
                val mChannel = NotificationChannel(channelId, name, importance)
                notificationManager.createNotificationChannel(mChannel)
                builder = NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_notification) // drawable icon from API 26
                    .setContentText(contentText)
            }
            // The builder is returned unposted, so the caller still has to call notify with it.
            return builder
        }
    }
}
