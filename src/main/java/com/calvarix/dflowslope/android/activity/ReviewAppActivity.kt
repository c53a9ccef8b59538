/*
 * Shows a dialog asking the user to rate the app and records the answer in the "loginData" shared
 * preferences. The positive button sets a permanent-dismiss flag and opens the store listing. The
 * negative button zeroes the login counter and opens an email composer. The neutral button only
 * sets the flag, and cancelling only zeroes the counter. onCreate configures the inherited builder
 * before the first createAndShowDialog call, and onPause/onResume release and rebuild the dialog
 * from that builder.
 */
package com.calvarix.dflowslope.android.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.calvarix.dflowslope.android.BuildConfig
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.CommonUtil
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * This class is used to prompt user to review the App in the app store. If he
 * provides an affirmative response ie rating the App, his preference is saved to prevent
 * future prompts
 */
class ReviewAppActivity : DialogBaseActivity() {

    /**
     * Only initialised outside the "localtest" build type; logFirebaseEvent checks the same
     * condition, so it must not be read anywhere without that guard.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Read from "loginData" in onCreate; a missing entry becomes an empty string, which stops
     * logFirebaseEvent from sending anything.
     */
    private lateinit var userName: String
    private lateinit var serviceCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate; the positive button later uses it to reach the package
        // manager.
        context = this
        super.onCreate(savedInstanceState)
        val loginPrefs = getSharedPreferences("loginData", 0)
        userName = loginPrefs.getString(getString(R.string.label_username), "") ?: ""
        serviceCode = loginPrefs.getString(getString(R.string.label_servicecode), "") ?: ""

        if (!BuildConfig.BUILD_TYPE.equals("localtest", ignoreCase = true)) {
            // Obtain the FirebaseAnalytics instance.
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        }

        builder.setTitle(getString(R.string.review_prompt_title))
        builder.setMessage(getString(R.string.review_prompt_message))
        builder.setPositiveButton(R.string.review_prompt_positive
        ) { dialog, _ ->
            logFirebaseEvent("feedback_positive")
            // Saved before the store intent is tried, so the prompt stays suppressed even when no
            // app can open the listing.
            dismissForever()
            val viewIntent = Intent("android.intent.action.VIEW",
                    Uri.parse(getString(R.string.df_store_listing)))
            // check if this intent can be resolved ie if any activity is there to handle it
            if (viewIntent.resolveActivity(context.packageManager) == null) {
                CalvarixApp.showToast("Unable to resolve intent: ${getString(R.string.df_store_listing)}")
                dialog.dismiss()
                finish()
            } else {
                viewIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(viewIntent)
                dialog.dismiss()
                finish()
            }
        }
        builder.setNegativeButton(R.string.review_prompt_negative
        ) { dialog, _ ->
            logFirebaseEvent("feedback_negative")
            // Unlike the positive and neutral paths, declining leaves the permanent flag unset and
            // only zeroes USER_LOGIN_COUNT.
            resetLoginCounter()
            try {
                val intent = Intent(Intent.ACTION_SEND)
                val body = StringBuilder("")

                body.append(getString(R.string.review_prompt_email_body))
                // Appends app details after the fixed body text so the email carries them.
                CommonUtil.appInformation(body, this)

                // The "message/rfc822" type narrows the handlers to email-capable apps.
                intent.type = "message/rfc822"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(resources.getString(R.string.dev_email)))
                intent.putExtra(Intent.EXTRA_TEXT, body.toString())
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.review_prompt_email_subject))
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                dialog.dismiss()
                finish()
            } catch (e: ActivityNotFoundException) {
                // Reached when no app handles ACTION_SEND; the activity still finishes after the
                // toast.
                CalvarixApp.showToast(getString(R.string.toast_email_no_client))
                dialog.dismiss()
                finish()
            }
        }

        builder.setNeutralButton(getString(R.string.review_prompt_dismiss)
        ) { dialog, _ ->
            dismissForever()
            dialog.dismiss()
            finish()
        }

        // Fires on back press or on a touch outside the dialog (enabled in createAndShowDialog).
        // It resets the counter like the negative button, but sends no email and logs nothing.
        builder.setOnCancelListener { dialog ->
            resetLoginCounter()
            dialog.dismiss()
            finish()
        }

        createAndShowDialog()
    }

    /**
     * Sends the event only when the build type isn't "localtest" and both the user name and
     * service code are non-empty. Each event carries them as "service_code" and "username".
     */
    private fun logFirebaseEvent(event: String) {
        if (!BuildConfig.BUILD_TYPE.equals("localtest", ignoreCase = true)) {
            if (userName.isNotEmpty() && serviceCode.isNotEmpty()) {
                val firebaseProperties = Bundle()
                firebaseProperties.putString("service_code", serviceCode)
                firebaseProperties.putString("username", userName)
                firebaseAnalytics.logEvent(event, firebaseProperties)
            }
        }
    }

    /**
     * This method creates and shows the dialog
     */
    private fun createAndShowDialog() {
        // Does nothing while builder is null; otherwise it builds a fresh dialog with the same
        // buttons, which lets onResume restore it after onPause.
        builder?.let {
            alert = builder?.create()
            alert?.setCanceledOnTouchOutside(true)
            // If the activity is already finishing, the dialog is not shown and alert is left
            // null.
            if (!isFinishing) {
                alert?.show()
            } else {
                alert = null
            }
        }
    }

    /**
     * This method resets current login count in SharedPreference
     */
    @SuppressLint("ApplySharedPref")
    private fun resetLoginCounter() {
        val loginPrefs = getSharedPreferences("loginData", 0)
        val loginPrefsEditor = loginPrefs.edit()
        loginPrefsEditor.putInt("USER_LOGIN_COUNT", 0)
        // commit writes synchronously (hence the lint suppression), so the value is stored before
        // the activity finishes.
        loginPrefsEditor.commit()
    }

    /**
     * SharedPreference flag is set to permanently disable showing the feedback dialog
     */
    @SuppressLint("ApplySharedPref")
    private fun dismissForever() {
        val loginPrefs = getSharedPreferences("loginData", 0)
        val loginPrefsEditor = loginPrefs.edit()
        loginPrefsEditor.putBoolean("FEEDBACK_PERMANENTLY_DISMISSED", true)
        loginPrefsEditor.commit()
    }

    override fun onResume() {
        super.onResume()
        // Recreate the dialog if it was released in onPause
        if (alert == null) {
            createAndShowDialog()
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing and nulling alert here is what tells onResume to rebuild the dialog.
        alert?.let {
            alert?.dismiss()
            alert = null
        }
    }
}
