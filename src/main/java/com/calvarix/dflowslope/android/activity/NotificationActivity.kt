/*
 * Routes a tap on a notification and then finishes itself. It compares the service code from the
 * intent extras with the one stored in default shared preferences. If the app already has other
 * activities in this task, a matching code forwards all extras to DialogNotificationActivity;
 * otherwise a login-required dialog appears. If this is the task root and the codes match, it
 * cancels the notification and starts the activity named by the CLASS_PATH extra, falling back to
 * NavHostActivity. For a NavHostActivity target, the companion helper adds navigation extras. A
 * mismatch or an empty stored code shows the login dialog.
 */
package com.calvarix.dflowslope.android.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES

class NotificationActivity : AppCompatActivity() {

    private val TAGNAME = TAGNAMES.NotificationActivity.name

    companion object {

        /**
         * Looks up a fragment id for the ROOT extra and adds the two nav host extras only when
         * that id is positive; otherwise creatingIntent is left unchanged. DetailViewID defaults
         * to -1 when absent.
         */
        fun buildNotificationNavHostIntentExtras(fromPendingIntent: Intent, creatingIntent: Intent) {
            val rootCode = fromPendingIntent.getStringExtra(KEYS.ROOT.label)
            val navHostFragment = KotlinUtil.getDetailViewFragmentForRoot(rootCode)
            if (navHostFragment > 0) {
                val detailID = fromPendingIntent.getIntExtra(KEYS.DetailViewID.label, -1)
                val rootData = DfDivisionalRootInfo(rootCode!!, detailID, "", 0)
                creatingIntent.putExtra(KEYS.NAV_HOST_FRAGMENT.label, navHostFragment)
                creatingIntent.putExtra(KEYS.NAV_HOST_ROOT_OBJECT.label, rootData)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val prefs = PreferenceManager.getDefaultSharedPreferences(CalvarixApp.getInstance())
        // A missing preference becomes an empty string, which the checks below treat as never
        // matching.
        val currentServiceCode = prefs.getString("CURRENT_SERVICE_CODE", "") ?: ""
        val serviceCode = intent.getStringExtra(KEYS.PAYLOAD_SC.label) ?: ""

        // Not being the task root means other activities of this task sit below this one.
        if (!isTaskRoot) {
            // An empty stored code never matches: stored "" with payload "" still leads to the
            // login dialog.
            if (currentServiceCode.isNotEmpty() && currentServiceCode == serviceCode) {
                val dialogIntent = Intent(applicationContext, DialogNotificationActivity::class.java)
                dialogIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                if (intent.extras != null) {
                    val extras = intent.extras
                    dialogIntent.putExtras(extras!!)
                }
                startActivity(dialogIntent)
            } else {
                // The service code is placed between the two message strings, so an absent code
                // gives empty text between them.
                val message = "${getString(R.string.dialog_login_message_start)} $serviceCode ${getString(R.string.dialog_login_message_end)}"
                val dialogIntent = Intent(applicationContext, DialogOkActivity::class.java)
                dialogIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                dialogIntent.putExtra(KEYS.DIALOG_MESSAGE.label, message)
                dialogIntent.putExtra(KEYS.DIALOG_TITLE.label, getString(R.string.dialog_login_required))
                startActivity(dialogIntent)
            }
        } else {
            // The notification to cancel is identified by the ANDROID_NOTIFICATION_ID extra, with
            // -1 used when it is absent.
            if (currentServiceCode.isNotEmpty() && currentServiceCode == serviceCode) {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                        .cancel(intent.getIntExtra(KEYS.ANDROID_NOTIFICATION_ID.label, -1))

                var className = intent.getStringExtra(KEYS.CLASS_PATH.label) ?: ""
                // A missing or empty class name fails Class.forName with ClassNotFoundException,
                // which selects NavHostActivity.
                val activityClass: Class<*> = try {
                    Class.forName(className)
                } catch (e: ClassNotFoundException) {
                    DLog.i(TAGNAME, "Class name not found, going to notification center instead")
                    NavHostActivity::class.java
                }
                val rootIntent = Intent(this, activityClass)
                rootIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // ROOT and DetailViewID are copied for the target activity; DetailViewID becomes
                // -1 when absent.
                rootIntent.putExtra(KEYS.ROOT.label, intent.getStringExtra(KEYS.ROOT.label))
                rootIntent.putExtra(KEYS.DetailViewID.label, intent.getIntExtra(KEYS.DetailViewID.label, -1))
                // Only a NavHostActivity target receives the fragment id and root object extras.
                if (activityClass == NavHostActivity::class.java) {
                    buildNotificationNavHostIntentExtras(intent, rootIntent)
                }
                startActivity(rootIntent)
            } else {
                val message = "${getString(R.string.dialog_login_message_start)} $serviceCode ${getString(R.string.dialog_login_message_end)}"
                val dialogIntent = Intent(applicationContext, DialogOkActivity::class.java)
                dialogIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                dialogIntent.putExtra(KEYS.DIALOG_MESSAGE.label, message)
                dialogIntent.putExtra(KEYS.DIALOG_TITLE.label, getString(R.string.dialog_login_required))
                // Unlike the non-root branch, this dialog also receives a CLASS_PATH extra.
                dialogIntent.putExtra(KEYS.CLASS_PATH.label, "LoginActivity.class")
                startActivity(dialogIntent)
            }
        }
        // Only a router: it leaves no screen of its own behind.
        finish()
    }
}
