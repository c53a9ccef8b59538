/*
 * Serves the divisions a user may act on for each mobile permission type, using the local Room
 * store first and the server second. fetchDivisionsForPermission reads PermissionDivision rows on
 * a background dispatcher and answers on the main dispatcher. When no rows exist, it calls
 * fetchTimeCardPermissions, which makes a network request, converts the response with Jackson, and
 * replaces the stored rows under the latest session UUID before answering.
 * hasPermissionForDivision reads only the local rows and never goes to the server.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.room.dao.PermissionDivisionDao
import com.calvarix.dflowslope.android.room.dao.SessionTokenDao
import com.calvarix.dflowslope.android.room.database.DfDatabase
import com.calvarix.dflowslope.android.room.entity.PermissionDivision
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions
import com.fasterxml.jackson.databind.JavaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come from the companion's SingletonHolder.
 */
class DivisionRepository private constructor(context: Context): BaseNetworkRepository(context) {
    val permDivDao: PermissionDivisionDao
    val sessionTokenDao: SessionTokenDao

    init {
        // The !! throws right away if getDatabase returns null, so no half-built repository can
        // exist.
        val db = DfDatabase.getDatabase(context)!!
        permDivDao = db.permissionDivisionDao()
        sessionTokenDao = db.sessionTokenDao()
    }

    /**
     * Results come back through the delegate rather than a return value, because the lookup runs
     * on a background dispatcher.
     */
    fun fetchDivisionsForPermission(permission: DfEnums.MobilePermissionType, responseDelegate: BaseDelegate<List<FieldOption>>) {
        GlobalScope.launch(Dispatchers.Default) {
            val getMobilePermissionsDeferred =
                permDivDao.findDivisionsForPermission(permission.name)

            launch(Dispatchers.Main) {
                // An empty local result is taken to mean nothing has been stored yet, so it leads
                // to the server request rather than to an empty answer.
                if (getMobilePermissionsDeferred.isNotEmpty()) {
                     responseDelegate.success(
                         getMobilePermissionsDeferred.mapTo(arrayListOf<FieldOption>()) {
                             FieldOption(
                                 it.divisionId.toString(),
                                 it.divisionName
                             )
                         }
                     )
                } else {
                    // Nothing stored locally: load the permissions from the server
                    GlobalScope.launch(Dispatchers.Default) {
                        // Only the success path below runs on the main dispatcher; the thread for
                        // failure is decided by the task's failure callback.
                        fetchTimeCardPermissions(object: BaseDelegate<List<FieldWithOptions>>() {
                            override fun success(result: List<FieldWithOptions>) {
                                // The server returns option lists for many permission types, and
                                // only the first one whose listName equals the enum name is used.
                                val tcIdx = result.indexOfFirst {
                                    it.listName == permission.name
                                }

                                if (tcIdx != -1) {
                                    responseDelegate.success(result[tcIdx].options)
                                } else {
                                    // A server reply without this permission still counts as
                                    // success, with an empty list, so callers must not read an
                                    // empty list as a failure.
                                    responseDelegate.success(emptyList())
                                }
                            }

                            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                                responseDelegate.failure(response)
                            }
                        })
                    }

                }
            }


        }

    }

    /**
     * Stored rows are replaced only after a successful response, and the caller gets the parsed
     * options even when nothing could be stored.
     */
    private fun fetchTimeCardPermissions(responseDelegate: BaseDelegate<List<FieldWithOptions>>) {

        val completionHandler = object : LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val objectMapper = CalvarixApp.getJacksonObjectMapper()
                val parametricType: JavaType = objectMapper.typeFactory.constructParametrizedType(List::class.java, List::class.java, FieldWithOptions::class.java)
                // A null result throws a NullPointerException here, so the delegate is not called
                // on that path.
                val permOptions: List<FieldWithOptions> = objectMapper.convertValue(result!!.`object`, parametricType)


                GlobalScope.launch(Dispatchers.Default) {
                    val uuidDeferred = sessionTokenDao.retrieveLatestUUID().firstOrNull()
                    // With no session UUID, the old rows are left as they are and the new options
                    // are not stored.
                    if (uuidDeferred != null) {
                        // The old rows are deleted before the new ones are inserted, so a
                        // permission that was revoked on the server leaves no stale rows.
                        permDivDao.deleteTimeCardAccessPermissions()

                        permOptions.forEach {
                            try {
                                // valueOf throws IllegalArgumentException for a listName that
                                // names no permission type; that entry is skipped and the loop
                                // continues.
                                val mpt = DfEnums.MobilePermissionType.valueOf(it.listName)
                                insertPermissionDivisions(
                                    mpt,
                                    it.options,
                                    uuidDeferred
                                )
                            } catch(iae: IllegalArgumentException) {
                                // Do nothing on non-permission listnames
                            }

                        }
                    }


                    launch(Dispatchers.Main) {
                        responseDelegate.success(permOptions)
                        // Clearing the task after the callback lets a later request start a new
                        // one.
                        setTask(null)
                    }

                }



            }

            // On failure, nothing in the local store is changed.
            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                setTask(null)
            }
        }

        val apiLocation: (String) = WebService.DIVISION.FETCH_TIME_CARD_PERMISSIONS.toString()
        val additionalHeaders = arrayListOf<Pair<String, String>>()
        // The request is sent with no extra headers.
        makeNetworkRequest(completionHandler, apiLocation, additionalHeaders)
    }

    /**
     * Inserts one row per option, with a null first field and the option id converted by toInt,
     * which throws NumberFormatException for a non-numeric id. For example, option ("12", "North")
     * becomes a row with division 12, name North and the given uuid.
     */
    fun insertPermissionDivisions(permission: DfEnums.MobilePermissionType, divisions: List<FieldOption>, uuid: String) {
        divisions.forEach {
            permDivDao.insert(
                PermissionDivision(
                    null,
                    permission.name,
                    it.id.toInt(),
                    it.value,
                    uuid
                )
            )
        }
    }

    fun hasPermissionForDivision(permission: DfEnums.MobilePermissionType, division: Int, responseDelegate: BaseDelegate<Boolean>) {
        GlobalScope.launch(Dispatchers.Default) {
            val getMobilePermissionsDeferred =
                permDivDao.findDivisionalPermission(permission.name, division)

            launch(Dispatchers.Main) {
                // The answer is true if at least one row matches both the permission name and the
                // division.
                responseDelegate.success(!getMobilePermissionsDeferred.isEmpty())
            }
        }

    }

    companion object: SingletonHolder<DivisionRepository, Context>(::DivisionRepository)
}
