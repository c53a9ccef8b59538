/*
 * Shows a dialog that cannot be cancelled while a logout request runs in the background, then
 * clears the local session and returns to the login screen. onCreate builds the dialog and starts
 * the task. The task's completion handler calls doLogout whether the request succeeded or failed,
 * so the user is logged out locally either way. onResume shows the dialog again, and onDestroy
 * cancels it and drops the reference.
 */
package com.calvarix.dflowslope.android.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.BaseActivity
import com.calvarix.dflowslope.android.activity.LoginActivity
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.mobile2.WebService

import java.util.ArrayList

class LogoutModalActivity : BaseActivity(), LightWeightSafeTask.CompletionHandler {

    lateinit var logoutTask: LightWeightSafeTask
    private var logoutDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logoutDialog = Dialog(this, R.style.AppTheme_Dialog)
        // The dialog cannot be cancelled, so the user cannot dismiss it before the logout task
        // reports back.
        logoutDialog!!.setCancelable(false)
        logoutDialog!!.setTitle(R.string.app_name)
        logoutDialog!!.setContentView(R.layout.activity_logout)

        logoutTask = LightWeightSafeTask(this)
        // The logout request is built with an empty ArrayList as its argument list.
        val logoutJson = RequestJSONObject(WebService.USERSESSION.LOGOUT.toString(), ArrayList<Any>())
        logoutTask.execute(logoutJson)

        logoutDialog!!.show()
    }

    override fun onResume() {
        super.onResume()
        if (logoutDialog != null) {
            logoutDialog!!.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (logoutDialog != null) {
            logoutDialog!!.cancel()
            logoutDialog = null
        }
    }

    private fun doLogout() {
        val dfApp = CalvarixApp.getInstance()
        // reset the users home info
        dfApp.homePageInfo = null

        // mark the user as logged out
        CalvarixApp.saveIsUserLoggedInPreference(false);

        finish()
        val dialogIntent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP together with SINGLE_TOP reuses a LoginActivity already in the task and closes
        // the activities above it, instead of stacking a new one.
        dialogIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(dialogIntent)
    }

    override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
        doLogout()
    }

    /**
     * A failure also takes the local logout path, so a failed request still ends with the user
     * logged out.
     */
    override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
        doLogout()
    }
}
