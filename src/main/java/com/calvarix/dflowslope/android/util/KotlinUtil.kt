package com.calvarix.dflowslope.android.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Size

import androidx.preference.PreferenceManager

import com.calvarix.dflowslope.android.BuildConfig
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.AreaEditActivity
import com.calvarix.dflowslope.android.activity.EventViewActivity
import com.calvarix.dflowslope.android.activity.LibrarySearchActivity
import com.calvarix.dflowslope.android.activity.OfficeDetailActivity
import com.calvarix.dflowslope.android.activity.ReviewAppActivity
import com.calvarix.dflowslope.android.activity.UserSearchActivity
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.model.LegacySearchStrategy
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream
import java.util.Calendar

class KotlinUtil {
    companion object {
        /**
         * @return A specifc Jackson Object Mapper that properly deserializes Kotlin data classes
         */
        fun getJacksonObjectMapperKotlin(): ObjectMapper {
            // The Kotlin module is registered on the mapper that getJacksonObjectMapper returns
            // and that same mapper is returned, not a copy.
            return CalvarixApp.getJacksonObjectMapper().registerKotlinModule()
        }

        /**
         * Builds an intent to the appropriate Search Activity for the given SearchableRoot, with extras set
         * according to the currently implemented search strategy.
         * @param searchableRoot The destination Root of the search activity
         * @param tagname tagName to be returned in the result of the search
         * @param activity The activity that will handle the search result
         * @return An intent ready to be fired as an activity for result
         */
        fun buildSearchIntentForResult(
            searchableRoot: DfEnums.SearchableRoot,
            activity: Activity,
            tagname: String
        ): Intent {
            // serviceName and activityTitle stay empty on fragment routes, and
            // selectedFragmentDest is only read when useFragments is true.
            val intent = Intent()
            var serviceName = ""
            var activityTitle = ""
            var useFragments = false
            var selectedFragmentDest = 0

            // Each branch either points at NavHostActivity with a fragment destination and
            // useFragments set, or at a standalone search activity with a service name and title.
            when (searchableRoot) {
                DfEnums.SearchableRoot.BUILDING -> {
                    intent.setClass(activity, NavHostActivity::class.java)
                    selectedFragmentDest = R.id.buildingSearchFragment
                    useFragments = true
                }
                DfEnums.SearchableRoot.COMPANY -> {
                    intent.setClass(activity, NavHostActivity::class.java)
                    selectedFragmentDest = R.id.companySearchFragment
                    useFragments = true
                }
                DfEnums.SearchableRoot.CONTACT -> {
                    intent.setClass(activity, NavHostActivity::class.java)
                    selectedFragmentDest = R.id.contactSearchFragment
                    useFragments = true
                }
                DfEnums.SearchableRoot.EMPLOYEE -> {
                    intent.setClass(activity, LibrarySearchActivity::class.java)
                    serviceName = WebService.EMPLOYEE.SEARCH_EMPLOYEES.toString()
                    activityTitle = activity.getString(R.string.title_library_search_employee)
                    // EMPLOYEE is the only route that also passes a ROOT extra.
                    intent.putExtra(KEYS.ROOT.label, DfRootObject.Root.EMPLOYEE.toString())
                }
                DfEnums.SearchableRoot.LIBRARY -> {
                    intent.setClass(activity, NavHostActivity::class.java)
                    selectedFragmentDest = R.id.librarySearchFragment
                    useFragments = true
                }
                DfEnums.SearchableRoot.PROJECT -> {
                    intent.setClass(activity, NavHostActivity::class.java)
                    selectedFragmentDest = R.id.projectSearchFragment
                    useFragments = true
                }
                DfEnums.SearchableRoot.FIELD_REPORT -> {
                    intent.setClass(activity, NavHostActivity::class.java)
                    selectedFragmentDest = R.id.fieldReportSearchFragment
                    useFragments = true
                }
                DfEnums.SearchableRoot.USER -> {
                    intent.setClass(activity, UserSearchActivity::class.java)
                    serviceName = WebService.USER.QUERY.toString()
                    activityTitle = activity.getString(R.string.title_activity_user_search)
                }
                DfEnums.SearchableRoot.WORK_ORDER -> {
                    intent.setClass(activity, NavHostActivity::class.java)
                    selectedFragmentDest = R.id.workOrderSearchFragment
                    useFragments = true
                }
            }

            // Legacy activities get service name, title and FOR_RESULT, and tagname is not passed
            // to them. Fragment routes carry tagname inside LegacySearchStrategy, plus the start
            // destination and the NAV_HOST_DO_FINISH flag.
            if (!useFragments) {
                // legacy result
                intent.putExtra(KEYS.ServiceName.label, serviceName)
                intent.putExtra(KEYS.ACTIVITY_TITLE.label, activityTitle)
                intent.putExtra(KEYS.FOR_RESULT.label, true)
            } else {
                // fragment result
                intent.putExtra(
                    "legacySearchStrategy",
                    LegacySearchStrategy(callbackType = tagname)
                )
                intent.putExtra(KEYS.NAV_HOST_DO_FINISH.label, true)
                intent.putExtra(KEYS.NAV_HOST_FRAGMENT.label, selectedFragmentDest)
            }
            return intent
        }

        @Throws(IOException::class)
        fun createMediaStoreUri(resolver: ContentResolver): Uri {
            // The image lands in Pictures/CALVARIX only on Q and later, since RELATIVE_PATH is
            // applied only there; older versions insert the row without it.
            val photoCollection = Environment.DIRECTORY_PICTURES + "/CALVARIX"
            // The display name is the epoch time in milliseconds, so two calls in the same
            // millisecond produce the same name.
            val timestamp: String = Calendar.getInstance().timeInMillis.toString()
            val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, timestamp)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, photoCollection)
            }
            // insert returns null when the row cannot be created, and that is turned into an
            // IOException so callers never get a null Uri.
            val uri = resolver.insert(collection, values)
                ?: throw IOException("Failed to create new MediaStore record.")
            return uri
        }

        @Throws(Exception::class)
        fun saveImageToMediaStore(imageBitmap: Bitmap, resolver: ContentResolver): Uri {
            // Declared outside the try so the catch block can delete a row that was created but
            // not fully written.
            var uri: Uri? = null
            var stream: OutputStream? = null
            try {
                uri = createMediaStoreUri(resolver)

                stream = resolver.openOutputStream(uri) ?: throw IOException("Failed to get output stream.")

                // JPEG at quality 95. compress returns false rather than throwing when encoding
                // fails.
                if (!imageBitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)) {
                    throw IOException("Failed to save bitmap.")
                }
                return uri
            } catch (e: IOException) {
                if (uri != null) {
                    resolver.delete(uri, null, null)
                }
                throw Exception(e)
            } finally {
                // The stream is closed on both the success and failure paths, and a close failure
                // is rethrown wrapped in Exception.
                try {
                    stream?.close()
                } catch (e: IOException) {
                    throw Exception(e)
                }
            }
        }
        /**
         * ContentResolver.loadThumbnail exists from API 29. TargetApi only silences lint, so
         * callers must check the SDK level themselves.
         */
        @TargetApi(Build.VERSION_CODES.Q)
        fun loadThumbnailFromMediaStore(
            path: String,
            reqWidth: Int,
            reqHeight: Int,
            resolver: ContentResolver
        ): Bitmap? {
            var result: Bitmap? = null
            // path is expected to be a possibly encoded content Uri string, and it is decoded
            // before parsing.
            val imageUri = Uri.parse(Uri.decode(path))
            try {
                // A missing file or an IO error is logged and yields null. Any other exception
                // propagates.
                result = resolver.loadThumbnail(imageUri, Size(
                    reqWidth,
                    reqHeight
                ), null)
            } catch (e: FileNotFoundException) {
                DLog.w(
                    "KotlinUtil",
                    "File not found"
                )
            } catch (e: IOException) {
                DLog.w(
                    "KotlinUtil",
                    "IOException loading file"
                )
            }
            return result
        }

        @TargetApi(Build.VERSION_CODES.Q)
        fun deleteImageFromMediaStore(
            path: String,
            resolver: ContentResolver
        ) {
            val id = path.substringAfterLast("/")
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(
                id
            ))
        }

        /**
         * Takes a list of strings and concatenates them together into a single comma delimited string
         * @param strings The list of strings to flatten
         * @return the concatenated string
         */
        fun flattenStringListToCsv(
            strings: List<String>
        ): String {
            // An empty list gives "", and ["a", "b"] gives "a, b".
            return strings.joinToString(", ")
        }

        /**
         * Prompt user for feedback if they've logged in enough times.
         */
        fun promptUserForReview(activity: Activity) {
            val sharedPref = activity.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            val isFeedbackDismissed =
                sharedPref.getBoolean("FEEDBACK_PERMANENTLY_DISMISSED", false)
            val releaseType = BuildConfig.BUILD_TYPE
            // The "localtest" check here is case-sensitive, unlike the ignoreCase checks in the
            // Firebase helpers below.
            if (!isFeedbackDismissed && releaseType != "localtest") {
                val cachedLogins = sharedPref.getInt("USER_LOGIN_COUNT", 0)
                // The prompt shows from the sixth recorded login on. The count is only read here,
                // so the prompt repeats on every call until FEEDBACK_PERMANENTLY_DISMISSED is
                // true.
                if (cachedLogins > 5) {
                    val intent = Intent(activity, ReviewAppActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    activity.startActivity(intent)
                }
            }
        }

        fun firebaseLoginEvent(activity: Activity) {
            val releaseType = BuildConfig.BUILD_TYPE
            // Analytics are skipped on localtest builds, with case ignored.
            if (!releaseType.equals("localtest", true)) {
                val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                val sharedPref = activity.getSharedPreferences("loginData", Context.MODE_PRIVATE)
                val username = sharedPref.getString(activity.getString(R.string.label_username), "") ?: ""
                val servicecode = sharedPref.getString(activity.getString(R.string.label_servicecode), "") ?: ""

                // Both values must be non-empty. Otherwise neither the user properties nor the
                // event are sent.
                if (username.isNotEmpty() && servicecode.isNotEmpty()) {
                    mFirebaseAnalytics.setUserProperty("username", username)
                    mFirebaseAnalytics.setUserProperty("service_code", servicecode)

                    val params = Bundle()
                    // For example, service code "ABC" and username "u1" give "ABC_u1".
                    params.putString("servicecode_user", "${servicecode}_$username") // Custom param
                    mFirebaseAnalytics.logEvent("login", params)
                }
            }
        }

        fun logFirebaseEvent(context: Context, event :String){
            // The analytics instance and preferences are obtained before the build-type check, so
            // they are fetched even on localtest builds.
            val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val sharedPref = context.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            val username = sharedPref.getString(context.getString(R.string.label_username), "") ?: ""
            val servicecode = sharedPref.getString(context.getString(R.string.label_servicecode), "") ?: ""
            val releaseType = BuildConfig.BUILD_TYPE

            if (!releaseType.equals("localtest", true)) {
                if (username.isNotEmpty() && servicecode.isNotEmpty()) {
                    val params = Bundle()
                    params.putString("service_code", servicecode)
                    params.putString("username", username)
                    mFirebaseAnalytics.logEvent(event, params)
                }
            }
        }

        /**
         * Navigate to a Detail View Fragment using the correct Navigation Action
         * @param navHost The Navhost that will perform navigation
         * @param actionId Navigation graph action ID
         * @param rootId Root object ID of the destination root
         * @param divisionId Dflow Division ID
         * @param name Name of source record
         * @param root Root name for the requested source database
         */
        fun fragToDetailFragNav(
            navHost: NavHostActivity,
            actionId: Int,
            rootId: Int,
            root: String? = null,
            name: String? = null,
            divisionId: Int? = null
        ) {
            // Missing arguments become "" for strings and 0 for the division, so the destination
            // always receives a complete DfDivisionalRootInfo.
            val detailForm = DfDivisionalRootInfo(
                root ?: "",
                rootId,
                name ?: "",
                divisionId ?: 0
            )
            val detailFragArgs = Bundle()
            // The destination fragment must read its argument under this same key.
            detailFragArgs.putParcelable("fragRootInfo", detailForm)
            navHost.navController.navigate(actionId, detailFragArgs)
        }

        /**
         * Navigate from a Fragment root to an Activity root
         * @param navHost The Navhost that will perform the navigation
         * @param rootId Object ID of the destination root detail view
         * @param rootTo Root Name of the destination root detail view
         * @param rootFrom Root Name of the source root detail view
         * @param fromRecordName Name of the source record, used as the activity title
         */
        fun legacyDetailViewNav(
            navHost: NavHostActivity,
            rootId: Int,
            rootTo: DfRootObject.Root,
            rootFrom: DfRootObject.Root? = null,
            fromRecordName: String? = null
        ) {
            // Unsupported roots throw IllegalArgumentException before any intent is built.
            val classToStart = findDetailViewForRoot(rootTo)

            val intent = Intent(navHost, classToStart).apply {
                putExtra(KEYS.DetailViewID.label, rootId)
                // The optional extras are added only when provided, so the target activity sees
                // them as absent rather than null.
                if (rootFrom != null) {
                    putExtra(KEYS.ROOT.label, rootFrom.toString())
                }
                if (fromRecordName != null) {
                    putExtra(KEYS.ACTIVITY_TITLE.label, fromRecordName)
                }
            }
            navHost.startActivity(intent)
        }

        /**
         * The unchecked cast lets the different activity classes in the when branches share one
         * return type.
         */
        private fun findDetailViewForRoot(rootToDetail: DfRootObject.Root): Class<Any> {
            val targetClass: Class<Any> =
                when (rootToDetail) {
                    DfRootObject.Root.OFFICE -> OfficeDetailActivity::class.java
                    DfRootObject.Root.CORRESPONDENCE -> CorrespondenceSearchActivity::class.java
                    DfRootObject.Root.AREA -> AreaEditActivity::class.java
                    DfRootObject.Root.EVENT -> EventViewActivity::class.java
                    DfRootObject.Root.WORKORDER -> WorkorderDetailActivity::class.java
                    else -> throw IllegalArgumentException(
                        "Invalid root passed to legacyNav: $rootToDetail"
                    )
                } as Class<Any>
            return targetClass
        }

        /**
         * Gets the correct Navigation Destination to the Destination Detail View Fragment
         * @param rootToDetail Root Name of the destination root detail view
         * @return The appropriate fragment ID for the destination root, -1 if no destination is set
         */
        fun getDetailViewFragmentForRoot(rootToDetail: String?): Int {
            // Only PROJECT has a detail fragment. Every other root, including null, returns -1.
            return when (rootToDetail) {
                DfRootObject.Root.PROJECT.toString() -> R.id.projectDetailFragment
                else -> -1
            }
        }

        /**
         * Checks if an IntArray contains a specific Int
         */
        fun intListContains(list: IntArray, item: Int): Boolean {
            return list.contains(item)
        }

        /**
         * Extension that returns true if the String can be converted to an Int
         */
        fun String.isValidInt(): Boolean {
            // Leading signs are accepted, but whitespace or values outside the Int range return
            // false, e.g. "2147483648".
            return try { this.toInt(); true } catch(e: NumberFormatException) { false }
        }

        /**
         * Convert a float to a double while preserving precision, since Android
         * casting from a float to a double introduces floating point errors (e.g. 42.69f.toDouble() = 42.69000244140625).
         */
        fun Float.toExactDouble(): Double {
            // The float's shortest decimal string is parsed again as a double, so 42.69f gives
            // "42.69" and then 42.69.
            return this.toString().toDouble()
        }

        /**
         * Convert a list of floats to doubles while preserving precision, since Android
         * casting from a float to a double introduces floating point errors (e.g. 42.69f.toDouble() = 42.69000244140625).
         */
        fun List<Float>.mapToExactDouble():  List<Double>{
            return this.map{ it.toString().toDouble() }
        }

        /**
         * Check if we're running in a unit test or not
         * @return false if not running in unit test, true otherwise
         */
        fun unitTestContext(context: Context) : Boolean {
            // Robolectric runs the app under this process name. A real device process never uses
            // it.
            return (context.applicationInfo.processName == "org.robolectric.default")
        }

        /**
         * Converts a retrofit2.HttpException to a typed error object.
         * Requires a type known by the calling function.
         * @return If this exception is a retrofit HTTPException, returns an error of type T.
         * */
        inline fun <reified T> Throwable.toErrorDto(): T? {

            // check if this exception is a retrofit exception
            if(this is retrofit2.HttpException) {
                // get the error string
                val errorJson = this.response()?.errorBody()?.string()?: ""

                // deserialize the JSON to an object of the specific type using Gson
                return Gson().fromJson(errorJson, T::class.java)
            }

            // Throwables that are not HTTP errors give null. A missing or empty error body also
            // makes Gson return null, and malformed JSON makes Gson throw.
            return null
        }

        /**
         * Converts an Int to a Boolean value.
         * 0 becomes false. 1 becomes true.
         * */
        fun Int.toBoolean(): Boolean = (this == 1)

        /**
         * Converts a Boolean to an Int value.
         * false becomes 0. true becomes 1.
         * */
        fun Boolean.toInt(): Int = if (this) 1 else 0

        /**
         * Get the current servicecode.
         *
         * @return The current service code shared preference. Otherwise an empty string.
         */
        fun getCurrentServiceCode(): String {
            var currentServiceCode: String
            // Any failure, including a missing app instance, falls back to "".
            try {
                val sharedPref =
                    PreferenceManager.getDefaultSharedPreferences(CalvarixApp.getInstance())
                currentServiceCode =
                    sharedPref.getString("CURRENT_SERVICE_CODE", "") ?: ""
            } catch (ex: Exception) {
                currentServiceCode = ""
            }

            return currentServiceCode
        }

        /**
         * The current service code, as getCurrentServiceCode() gives it, read as a property.
         */
        val currentServiceCode: String
            @JvmName("currentServiceCode") get() = getCurrentServiceCode()

        /**
         * The tag a search result carries back (CALLBACK_TYPE, echoing the tagname given to
         * buildSearchIntentForResult); null without a result intent or tag.
         */
        fun getTargetNameFromIntentKey(intent: Intent?): String? {
            return intent?.getStringExtra(KEYS.CALLBACK_TYPE.label)
        }

        /**
         * The record picked in a search, from the result extras: its id (ROOTID, -1 when absent)
         * and its name (ROOTNAME, "" when absent).
         */
        fun getEntityGridFromBundle(bundle: Bundle): EntityGrid {
            return EntityGrid(
                bundle.getInt(KEYS.ROOTID.label, -1),
                bundle.getString(KEYS.ROOTNAME.label) ?: "",
                bundle.getString(KEYS.ROOT.label) ?: ""
            )
        }
    }

    /**
     * A record picked from a search grid: its id, its primary label and its root name.
     */
    data class EntityGrid(val entityId: Int, val indexLabelPrimary: String, val root: String)
}
