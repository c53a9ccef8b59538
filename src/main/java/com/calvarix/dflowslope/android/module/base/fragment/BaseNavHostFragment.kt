/*
 * Gives fragments hosted in NavHostActivity shared helpers, all of which reach the host through
 * getParent(). They reset the bottom navigation listener, recolor the action bar, status bar and
 * bottom navigation, bind an EditText to a MutableLiveData, launch EditTextAreaActivity for longer
 * text, and wrap server calls so a login failure triggers logout. Network observers and doLogout
 * come from BaseNetworkFragment. The theme and bottom navigation helpers check isAdded first
 * because the host is only reachable while the fragment is attached.
 */
package com.calvarix.dflowslope.android.module.base.fragment

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EditTextAreaActivity
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.OnTextChangedWatcher
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.exception.MbLoginException

/**
 * Parent for fragments hosted in NavHostActivity.
 **/
abstract class BaseNavHostFragment : BaseNetworkFragment() {

    /**
     * Casts the attached activity, so the fragment must be hosted by NavHostActivity or the cast
     * throws ClassCastException, which is not caught here.
     */
    fun getParent(): NavHostActivity {
        var fragActivity: NavHostActivity
        try {
            fragActivity = (requireActivity() as NavHostActivity)
        } catch (e: IllegalStateException) {
            DLog.i(TAGNAMES.BaseNavHostFragment.name, "NavHostActivity detached; returning new NavHostActivity.")
            fragActivity = NavHostActivity()
        }
        return fragActivity
    }

    /** The hosting NavHostActivity, read as a property by the subclasses; same as getParent(). */
    val parent: NavHostActivity
        @JvmName("parentActivity") get() = getParent()

    /**
     * Empty by default, so subclasses override it only when they need it.
     */
    open fun fragmentBackPressed() {}

    open fun setupBottomNav() {
        if (isAdded) {
            getParent().setDefaultBottomNavListener()
        }
    }

    /**
     * Both arguments are color resource ids, not color values. On API 23 and above they are
     * resolved against the host theme, and below that with the older one-argument getColor.
     */
    fun changeFragmentTheme(actionbarColor: Int, statusbarColor: Int) {
        if (isAdded) {
            // ColorStateList uses the first matching row. A pressed and checked item takes the
            // action bar color and an unchecked item takes app_gray. The empty set catches the
            // rest, so a checked item that is not pressed also gets the action bar color.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf()
            )
            val myColorList: ColorStateList
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getParent().supportActionBar != null) {
                    getParent().supportActionBar!!.setBackgroundDrawable(
                        ColorDrawable(
                            resources.getColor(
                                actionbarColor,
                                getParent().theme
                            )
                        )
                    )
                }
                getParent().window.statusBarColor =
                    resources.getColor(statusbarColor, getParent().theme)
                val colors = intArrayOf(
                    resources.getColor(actionbarColor, getParent().theme),
                    resources.getColor(R.color.app_gray, getParent().theme),
                    resources.getColor(actionbarColor, getParent().theme)
                )
                myColorList = ColorStateList(states, colors)
            } else {
                if (getParent().supportActionBar != null) {
                    getParent().supportActionBar!!.setBackgroundDrawable(
                        ColorDrawable(
                            resources.getColor(
                                actionbarColor
                            )
                        )
                    )
                }
                getParent().window.statusBarColor =
                    resources.getColor(statusbarColor)
                val colors = intArrayOf(
                    resources.getColor(actionbarColor),
                    resources.getColor(R.color.app_gray),
                    resources.getColor(actionbarColor)
                )
                myColorList = ColorStateList(states, colors)
            }
            // The same list tints both icons and labels, so selected items match the action bar.
            val bottomNav = getParent().bottomNav
            if (bottomNav != null) {
                bottomNav.itemIconTintList = myColorList
                bottomNav.itemTextColor = myColorList
            }
        }
    }
    /**
     * Fills the label and field from the current LiveData value, with null becoming empty text,
     * before adding the watcher, so the initial setText is not written back. Every later edit
     * updates vmValue.
     */
    protected fun setupEditText(editTextView: View, editText: EditText, name: String, vmValue: MutableLiveData<String?>) {
        editTextView.findViewById<TextView>(R.id.form_item_title_label)?.text = name
        val t = vmValue.value
        editText.setText(t ?: "")
        editText.addTextChangedListener(
            OnTextChangedWatcher { it: String ->
                vmValue.value = it
            }
        )
    }

    /**
     * Passes the text, title and callbackNum to EditTextAreaActivity along with a fixed service
     * name. The result returns to this fragment's onActivityResult under request code 2001.
     */
    protected fun makeEditTextIntent(textToEdit: String, callbackNum: Int, title: String) {
        val intent = Intent(
            getParent(),
            EditTextAreaActivity::class.java
        )
        intent.putExtra(
            CalvarixApp.Intent.KEYS.ServiceName.label,
            WebService.LIBRARY.SEARCH.toString()
        )
        intent.putExtra(
            CalvarixApp.Intent.KEYS.TEXT_TO_EDIT.label,
            textToEdit
        )
        intent.putExtra(
            CalvarixApp.Intent.KEYS.TEXT_TO_EDIT_TITLE.label,
            title
        )
        intent.putExtra(
            CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label,
            callbackNum
        )
        startActivityForResult(intent, 2001)
    }

    /**
     * Runs the block on the calling thread. Only MbLoginException is caught, and it turns a lost
     * session into doLogout with the session-lost message; any other exception reaches the caller.
     */
    fun serverRequestWrapper(dataFetchBlock: () -> Unit) {
        try {
            dataFetchBlock()
        } catch (e: MbLoginException) {
            doLogout(getString(R.string.notification_session_lost))
        }
    }

}
