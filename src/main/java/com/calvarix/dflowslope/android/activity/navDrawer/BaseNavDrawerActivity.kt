package com.calvarix.dflowslope.android.activity.navDrawer

import android.annotation.SuppressLint
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.AboutDialogActivity
import com.calvarix.dflowslope.android.activity.BaseMaterialActivity
import com.calvarix.dflowslope.android.activity.EventViewActivity
import com.calvarix.dflowslope.android.activity.LoginActivity
import com.calvarix.dflowslope.android.activity.MaintenanceActivity
import com.calvarix.dflowslope.android.activity.PhoneDialerActivity
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity
import com.calvarix.dflowslope.android.module.timecard.viewmodel.SharedDivisionalTimeCardViewModel
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.view.LogoutModalActivity
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.MbHomepage
import com.google.android.material.navigation.NavigationView

@SuppressLint("Registered")
abstract class BaseNavDrawerActivity : BaseMaterialActivity() {
    /**
     * Assigned in onCreate only when drawerLayoutId is positive. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var drawerLayout : DrawerLayout
    var drawerLayoutId = 0
    var username: String = ""
        private set
    private var servicecode: String = ""

    @SuppressLint("SetTextI18n")
    protected override fun onCreate(savedInstanceState: Bundle?) {
        setTagName(TAGNAMES.BaseNavDrawerActivity.name)
        super.onCreate(savedInstanceState)

        // Subclasses must set drawerLayoutId to a positive layout id before this onCreate runs; a
        // value of zero or less finishes the activity instead of binding the drawer.
        if (drawerLayoutId > 0) {
            drawerLayout = findViewById(drawerLayoutId)
        } else {
            finish()
        }

        // A missing homePageInfo means the session is gone, so the user is logged out and no
        // drawer setup is done.
        if(CalvarixApp.getInstance().homePageInfo == null) {
            CalvarixApp.LOGOUT(this, resources.getString(R.string.notification_session_lost ))
        }else {

            // setup menu icon

            val ab = supportActionBar
            ab!!.setDisplayHomeAsUpEnabled(true)
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp)

            // add menu item click listener

            val navView = findViewById<NavigationView>(R.id.nav_view)

            // this code removes icon colors!
            navView.itemIconTintList = null
            val menu = navView.menu

            toggleNavMenuItems(menu)
            val pref = getSharedPreferences(
                "loginData",
                Context.MODE_PRIVATE
            )
            // Reads from the "loginData" preferences. If no username was saved, it is shown as an
            // empty string.
            val username = pref.getString(getString(R.string.label_username), "")
            this.username = username!!
            servicecode = CalvarixApp.getInstance().homePageInfo.companyName
            // Expects header view 0 to be a LinearLayout whose first child is a TextView; any
            // other layout throws ClassCastException here.
            val view = navView.getHeaderView(0) as LinearLayout
            val child = view.getChildAt(0) as TextView
            child.text = this.username + "  |  " + servicecode

            navView.setNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.navigation_home_fragment -> {
                        val intent = Intent(
                            this@BaseNavDrawerActivity,
                            NavHostActivity::class.java
                        )
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        // Home is rebuilt the same way as the other entries: LoginActivity below
                        // it, and CLEAR_TOP with SINGLE_TOP so an existing host instance is
                        // reused.
                        TaskStackBuilder.create(this@BaseNavDrawerActivity)
                            .addNextIntent(
                                Intent(
                                    this@BaseNavDrawerActivity,
                                    LoginActivity::class.java
                                )
                            )
                            .startActivities()
                        startActivity(intent)

                    }
                    R.id.navigation_event_search_activity -> {
                        val i = Intent(this@BaseNavDrawerActivity, EventViewActivity::class.java).apply {
                            // Event search is opened with the QUERY_EVENTS service name and an
                            // empty title.
                            putExtra(CalvarixApp.Intent.KEYS.ServiceName.label, WebService.EVENT.QUERY_EVENTS.toString())
                            putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label,  "" )
                        }
                        createBackStack(i)
                    }
                    R.id.navigation_building_search_activity -> {
                        navHostCreateBackStack(R.id.buildingSearchFragment)
                    }
                    R.id.navigation_project_search_activity ->
                        navHostCreateBackStack(R.id.projectSearchFragment)
                    R.id.navigation_company_search_activity ->
                        navHostCreateBackStack(R.id.companySearchFragment)
                    R.id.navigation_workorder_search_activity ->
                        navHostCreateBackStack(R.id.workOrderSearchFragment)
                    R.id.navigation_correspondence_list_activity -> {
                        val i = Intent(this@BaseNavDrawerActivity, CorrespondenceSearchActivity::class.java)
                        createBackStack(i)
                    }
                    R.id.navigation_contact_search_activity ->
                        navHostCreateBackStack(R.id.contactSearchFragment)
                    R.id.navigation_email_sender_activity ->
                        navHostCreateBackStack(R.id.emailUsFragment)

                    R.id.myCrewFragment -> {
                        // Resets the shared time card model to no context and no job before
                        // navigating, so the screen doesn't open on a previously selected job.
                        val model = ViewModelProviders.of(this).get(SharedDivisionalTimeCardViewModel::class.java)
                        model.contextOn = false
                        model.job = null
                        navHostCreateBackStack(R.id.myCrewFragment)
                    }
                    R.id.punchClockFragment -> {
                        val model = ViewModelProviders.of(this).get(SharedDivisionalTimeCardViewModel::class.java)
                        model.contextOn = false
                        model.job = null
                        navHostCreateBackStack(R.id.punchClockFragment)
                    }
                    R.id.navigation_maintenance_activity -> {
                        val intent = Intent(
                            this@BaseNavDrawerActivity,
                            MaintenanceActivity::class.java
                        )
                        createBackStack(intent)
                    }
                    R.id.navigation_logout_activity -> {
                        val intent = Intent(
                            this@BaseNavDrawerActivity,
                            LogoutModalActivity::class.java
                        )
                        createBackStack(intent)
                    }
                    // About and the phone dialer are started directly without rebuilding the
                    // stack, so Back returns to this screen.
                    R.id.navigation_about_dialog_activity -> {
                        val intent = Intent(
                            this@BaseNavDrawerActivity,
                            AboutDialogActivity::class.java
                        )
                        startActivity(intent)
                    }
                    R.id.navigation_phone_dialer_activity -> {
                        val intent = Intent(
                            this@BaseNavDrawerActivity,
                            PhoneDialerActivity::class.java
                        )
                        startActivity(intent)
                    }
                    else -> drawerLayout!!.closeDrawers()
                }
                // Returning true marks every selection as handled, including the else branch that
                // only closes the drawer.
                true
            }

            // handle DrawerLayout.DrawerListener
            // highlight and disable the menu item of the current screen
            drawerLayout!!.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerOpened(drawerView: View) {}
                override fun onDrawerClosed(drawerView: View) {}
                // This runs on every drawer state change. It keeps the current screen's item
                // checked and disabled, so it can't be re-opened from the drawer. If
                // getMenuItemId() matches no item, nothing happens.
                override fun onDrawerStateChanged(newState: Int) {
                    val navMenuItem =
                        navView.menu.findItem(menuItemId)
                    if (navMenuItem != null) {
                        navMenuItem.isEnabled = false
                        navMenuItem.setChecked(true)
                    }
                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            })
        }
    }

    /**
     * Every options item is consumed. Only the home button has an effect, which is to open the
     * drawer from the start edge.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            drawerLayout!!.openDrawer(GravityCompat.START)
        }
        return true
    }

    /**
     * While the drawer is open, Back only closes it.
     */
    override fun onBackPressed() {
        val drawer = drawerLayout!!.findViewById<View>(R.id.nav_view) as NavigationView
        if (drawerLayout!!.isDrawerOpen(drawer)) {
            drawerLayout!!.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    private fun createBackStack(intent: Intent) {
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Rebuilds the task as LoginActivity, then NavHostActivity, then the target. Back from the
        // target returns to the home host, then to login.
        TaskStackBuilder.create(this).addNextIntent(Intent(this, LoginActivity::class.java))
            .addNextIntent(Intent(this, NavHostActivity::class.java)).startActivities()
        startActivity(intent)
    }

    private fun navHostCreateBackStack(fragmentId:Int) {
        val intent = Intent(this, NavHostActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.label, fragmentId)
        // Only LoginActivity is placed under the host here. The fragment id extra picks the host's
        // start screen.
        TaskStackBuilder.create(this)
            .addNextIntent(Intent(this, LoginActivity::class.java))
            .startActivities()
        startActivity(intent)
    }

    /**
     * Modules turned off in homePageInfo are disabled rather than removed, so they stay visible in
     * the menu.
     */
    private fun toggleNavMenuItems(menu:Menu) {
        val hpi : MbHomepage.Info = CalvarixApp.getInstance().homePageInfo

        if(!hpi.isBuildingModuleEnabled) {
            menu.findItem(R.id.navigation_building_search_activity).isEnabled = false
        }
        if(!hpi.isCompanyModuleEnabled) {
            menu.findItem(R.id.navigation_company_search_activity).isEnabled = false
        }
        if(!hpi.isContactModuleEnabled) {
            menu.findItem(R.id.navigation_contact_search_activity).isEnabled = false
        }
        if(!hpi.isCorrespondenceModuleEnabled) {
            menu.findItem(R.id.navigation_correspondence_list_activity).isEnabled = false
        }
        if(!hpi.isEventModuleEnabled) {
            menu.findItem(R.id.navigation_event_search_activity).isEnabled = false
        }
        if(!hpi.isProjectModuleEnabled) {
            menu.findItem(R.id.navigation_project_search_activity).isEnabled = false
        }
        if(!hpi.isWorkorderModuleEnabled) {
            menu.findItem(R.id.navigation_workorder_search_activity).isEnabled = false
        }

        // The time card items are mutually exclusive: both time card flags leave only the punch
        // clock, crew select leaves only My Crew, and otherwise My Crew is removed and the punch
        // clock stays visible but disabled.
        if(hpi.isTimeCardModuleEnabled && hpi.isTimeCardModeEnabled) {
            // then hide the Divisional Time Card menu option / for all users
            menu.removeItem(R.id.myCrewFragment)
        } else if(hpi.isCrewSelectEnabled){
            menu.removeItem(R.id.punchClockFragment)
        } else {
            menu.removeItem(R.id.myCrewFragment)
            menu.findItem(R.id.punchClockFragment).isEnabled = false
        }
    }

}
