/*
 * Holds two static login helpers. One blanks cached correspondence entries in shared preferences.
 * The other stores a fresh random session token on a background coroutine; if the database is
 * locked, it warns the user and opens a login or logout modal.
 */
package com.calvarix.dflowslope.android.module.login

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabaseLockedException
import android.widget.Toast

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.correspondence.CORR_CATEGORY_LIST
import com.calvarix.dflowslope.android.module.correspondence.CORR_ROLES
import com.calvarix.dflowslope.android.module.correspondence.CORR_SAVED_ADV_SEARCH
import com.calvarix.dflowslope.android.module.correspondence.CORR_SAVED_PREFS
import com.calvarix.dflowslope.android.module.correspondence.CORR_TYPE_LIST
import com.calvarix.dflowslope.android.repository.SessionTokenRepository
import com.calvarix.dflowslope.android.view.LoginModalActivity
import com.calvarix.dflowslope.android.view.LogoutModalActivity

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginUtil {

    companion object {

        fun clearCorrCacheItems(context: Context) {
            // Entries are overwritten with empty strings rather than removed, and apply() writes
            // them asynchronously.
            context.getSharedPreferences(CORR_SAVED_PREFS, Context.MODE_PRIVATE).edit().let { sharedPrefsEditer ->

                sharedPrefsEditer.putString(CORR_SAVED_ADV_SEARCH, "")
                sharedPrefsEditer.putString(CORR_ROLES, "")
                sharedPrefsEditer.putString(CORR_TYPE_LIST, "")
                sharedPrefsEditer.putString(CORR_CATEGORY_LIST, "")

                sharedPrefsEditer.apply()
            }
        }

        fun saveSessionToken(app: Application, activity: Activity?, intent: Intent?) {
            // GlobalScope ties this work to no lifecycle, so it keeps running after the activity
            // finishes.
            GlobalScope.launch(Dispatchers.Default) {
                try {
                    val randomToken: String = UUID.randomUUID().toString()
                    SessionTokenRepository.getInstance(app).insert(randomToken)
                } catch (e: SQLiteDatabaseLockedException) {
                    // A toast must be shown on the main thread, so with a null activity the
                    // warning is skipped.
                    activity?.runOnUiThread {
                        Toast.makeText(app.applicationContext,
                            app.applicationContext.getString(R.string.alert_api_token_save_failed),
                            Toast.LENGTH_LONG).show()
                    }

                    // The login modal is chosen only when the activity, the intent and its extras
                    // are all present. For example, a null activity or an intent without extras
                    // leads to the logout modal.
                    val logoutModalIntent = if (!(intent != null && intent.extras != null && activity != null)) {
                        Intent(app.applicationContext, LogoutModalActivity::class.java).apply {
                            // This flag is needed because the activity is started through the
                            // application context.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    } else {
                        Intent(activity, LoginModalActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // The caller's extras are passed on so the login modal receives them.
                            intent.extras?.let { bundle ->
                                putExtras(bundle)
                            }
                        }
                    }

                    app.startActivity(logoutModalIntent)
                    activity?.finish()
                }
            }
        }
    }
}
