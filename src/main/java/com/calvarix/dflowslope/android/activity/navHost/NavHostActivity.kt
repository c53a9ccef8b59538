/*
 * Hosts a navigation graph inside a drawer activity with a bottom navigation bar, opens the
 * destination named in the launching intent, and handles back presses differently for each visible
 * screen. onCreate reads the intent extras, passes some of them to activity-scoped view models
 * that hosted fragments share, clears the extras, and then navigates with an argument bundle.
 * onBackPressed compares the current destination label with fragment simple class names. Depending
 * on the match, it hands the press to the visible fragment, pops to a fixed destination, or falls
 * back to standardFragmentBackBehavior, which consults doFinishFragment. navController is looked
 * up again from the nav host fragment on every access.
 */
package com.calvarix.dflowslope.android.activity.navHost

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController

import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navDrawer.BaseNavDrawerActivity
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.model.LegacySearchStrategy
import com.calvarix.dflowslope.android.module.document.test.DocumentCacheTestFragment
import com.calvarix.dflowslope.android.module.document.test.DocumentDownloadStatusTestFragment
import com.calvarix.dflowslope.android.module.document.test.DocumentInfoTestFragment
import com.calvarix.dflowslope.android.module.document.test.DocumentSearchTestFragment
import com.calvarix.dflowslope.android.module.document.test.DocumentUploadStatusTestFragment
import com.calvarix.dflowslope.android.module.home.fragment.HomeFragment
import com.calvarix.dflowslope.android.module.project.ProjectSearchFragment
import com.calvarix.dflowslope.android.module.project.fieldreport.fragment.FieldReportEditFragment
import com.calvarix.dflowslope.android.module.sitetags.fragment.SiteTagCreateFragment
import com.calvarix.dflowslope.android.module.sitetags.fragment.SiteTagEditFragment
import com.calvarix.dflowslope.android.module.timecard.fragment.AddLaborCommentsFragment
import com.calvarix.dflowslope.android.module.timecard.fragment.TimeCardAuthenticationFragment
import com.calvarix.dflowslope.android.module.timecard.viewmodel.SharedDivisionalTimeCardViewModel
import com.calvarix.dflowslope.android.module.workorder.fragment.WorkOrderCreateFragment
import com.calvarix.dflowslope.android.module.workorder.fragment.WorkOrderSearchFragment
import com.calvarix.dflowslope.android.module.workorder.viewmodel.WorkOrderCreateViewModel
import com.calvarix.dflowslope.android.view.LogoutModalActivity

class NavHostActivity : BaseNavDrawerActivity() {

    /**
     * Holds the tag name reported by hosted fragments. The generated setter is renamed to
     * assignFragTag so that it does not clash on the JVM with the explicit setFragTag below.
     */
    var fragTag = ""
        @JvmName("assignFragTag") set

    /** Sets fragTag; the hosted fragments call it with their own tag name. */
    fun setFragTag(tag: String) {
        fragTag = tag
    }
    /**
     * Set from the intent in onCreate. While it is true, a back press on a destination with at
     * most one back stack entry finishes the activity instead of navigating, and the flag is
     * cleared once it has been used.
     */
    var doFinishFragment = false
        private set


    /**
     * The layout, drawer and bottom nav ids are assigned before super.onCreate, so they are
     * already in place when the base class's onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        tagName = "NavHostActivity"
        contentViewId = R.layout.navhost_drawer_layout
        drawerLayoutId = R.id.navhost_drawer_layout_widget
        menuItemId = 0
        bottomNavId = R.id.navhost_bottom_nav

        super.onCreate(savedInstanceState)

        // The !! throws if the base class left bottomNav null. The empty reselect listener makes
        // tapping the current tab do nothing.
        bottomNav!!.setOnNavigationItemReselectedListener { item -> }
        setDefaultBottomNavListener()

        // Zero is the "no destination" value: navigation below is skipped and the graph's start
        // destination stays shown.
        var navigateToFragmentId = intent.getIntExtra(KEYS.NAV_HOST_FRAGMENT.label, 0)
        if (intent.getBooleanExtra(KEYS.NAV_HOST_DO_FINISH.label, false)) doFinishFragment = true
        val fragRootInfo: DfDivisionalRootInfo? = intent.getParcelableExtra(KEYS.NAV_HOST_ROOT_OBJECT.label)
        // ViewModelProviders.of(this) scopes the shared timecard view model to this activity, so
        // fragments that fetch it from the activity see contextOn and job. job is null when no
        // root info extra was sent.
        if (intent.getBooleanExtra(KEYS.NAV_HOST_FOR_LABOR_CONTEXT.label, false)) {
            val listVM = ViewModelProviders.of(this).get(
                SharedDivisionalTimeCardViewModel::class.java
            )
            listVM.contextOn = true
            listVM.job = fragRootInfo
        }
        //  Message context: work order creation was started from an activity
        if (intent.getBooleanExtra(KEYS.MESSAGE.label, false)) {
            val woVm = ViewModelProviders.of(this).get(WorkOrderCreateViewModel::class.java)
            woVm.cameFromActivity = true
        }

        val legacySearchStrategy: LegacySearchStrategy? = intent.getParcelableExtra("legacySearchStrategy")
        val requestTokenValue = intent.getBooleanExtra(KEYS.REQUEST_TOKEN.label, false)
        // After this line, later readers of the intent, whether this activity or its fragments,
        // see only REQUEST_TOKEN. That is the one value carried over, and only when it was true.
        intent.replaceExtras(Bundle())
        if (requestTokenValue) intent.putExtra(KEYS.REQUEST_TOKEN.label, true)
        // Root info takes precedence over legacySearchStrategy. If both extras were sent, only
        // fragRootInfo is passed to the destination, under the key "fragRootInfo".
        if (navigateToFragmentId != 0) {
            if (fragRootInfo != null) {
                val bundle = bundleOf("fragRootInfo" to fragRootInfo)
                navController.navigate(navigateToFragmentId, bundle)
            } else if (legacySearchStrategy != null){
                val bundle = bundleOf("legacySearchStrategy" to legacySearchStrategy)
                navController.navigate(navigateToFragmentId, bundle)
            } else {
                navController.navigate(navigateToFragmentId)
            }
        }
    }

    /**
     * Only the up/home item is passed to the base class; every other item is reported as not
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            super.onOptionsItemSelected(item)
        } else false
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(
            R.id.navhost_content_layout
        ).navigateUp()
    }

    /**
     * Each access looks up the fragment in navhost_content_layout and casts it. The cast throws if
     * that fragment is missing or is not a NavHostFragment, so this is only usable after the
     * content view exists.
     */
    val navController: NavController
        get() {
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.navhost_content_layout) as NavHostFragment
            return navHostFragment.navController
        }

    override fun onBackPressed() {
        // The loading overlay is hidden first, so the content frame is visible whichever screen
        // ends up shown.
        toggleProgressBar(false)
        // Throws if the graph has no current destination. The branches below only match when
        // destination labels in the graph equal the fragments' simple class names.
        val currentDestination = navController.currentDestination!!
        val currentlyVisibleFragmentLabel = currentDestination.label
        if (currentlyVisibleFragmentLabel == AddLaborCommentsFragment::class.java.simpleName) {
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.navhost_content_layout)
            val backStackEntryCount = navHostFragment?.childFragmentManager?.backStackEntryCount ?: 0
            // With one entry in the nav host's child back stack, the default back press applies.
            // Otherwise the inclusive pop removes timeCardDetailFragment as well as everything
            // above it.
            if (backStackEntryCount == 1) {
                super.onBackPressed()
            } else {
                navController.popBackStack(R.id.timeCardDetailFragment, true)
            }
        } else if (currentlyVisibleFragmentLabel == HomeFragment::class.java.simpleName) {
            // On the home screen, back closes this activity and opens the logout modal instead.
            finish()
            startActivity(Intent(this, LogoutModalActivity::class.java))
        } else if (currentlyVisibleFragmentLabel == FieldReportEditFragment::class.java.simpleName) {
            // The activity's primary navigation fragment is the nav host, and its primary
            // navigation fragment is the visible destination. That destination must be a
            // BaseNavHostFragment or the cast throws. If it is null, the back press does nothing.
            val nhf = supportFragmentManager.primaryNavigationFragment
            val cfm = nhf?.childFragmentManager
            val f = cfm?.primaryNavigationFragment
            if (f != null) {
                (f as BaseNavHostFragment).fragmentBackPressed()
            }
        } else if (currentlyVisibleFragmentLabel == ProjectSearchFragment::class.java.simpleName
        ) {
            woPrjSearchBackBehavior()
        } else if (currentlyVisibleFragmentLabel == TimeCardAuthenticationFragment::class.java.simpleName) {
            // back press is ignored on the authentication screen
        } else if (currentlyVisibleFragmentLabel == WorkOrderSearchFragment::class.java.simpleName) {
            woPrjSearchBackBehavior()
        } else if (currentlyVisibleFragmentLabel == WorkOrderCreateFragment::class.java.simpleName) {
            val nhf = supportFragmentManager.primaryNavigationFragment
            val cfm = nhf?.childFragmentManager
            val f = cfm?.primaryNavigationFragment
            if (f != null) {
                (f as BaseNavHostFragment).fragmentBackPressed()
            }
        } else if (currentlyVisibleFragmentLabel == SiteTagCreateFragment::class.java.simpleName) {
            val nhf = supportFragmentManager.primaryNavigationFragment
            val cfm = nhf?.childFragmentManager
            val f = cfm?.primaryNavigationFragment
            if (f != null) {
                (f as BaseNavHostFragment).fragmentBackPressed()
            }
        } else if (currentlyVisibleFragmentLabel == SiteTagEditFragment::class.java.simpleName
        ) {
            val nhf = supportFragmentManager.primaryNavigationFragment
            val cfm = nhf?.childFragmentManager
            val f = cfm?.primaryNavigationFragment
            if (f != null) {
                (f as BaseNavHostFragment).fragmentBackPressed()
            }
        } else if (currentlyVisibleFragmentLabel == DocumentCacheTestFragment::class.java.simpleName) {
            // The document test screens pop to fixed destinations and keep them. If the target is
            // not on the back stack, popBackStack returns false and nothing changes.
            navController.popBackStack(R.id.documentInfoTestFragment, false)
        } else if (currentlyVisibleFragmentLabel == DocumentDownloadStatusTestFragment::class.java.simpleName) {
            navController.popBackStack(R.id.documentUploadStatusTestFragment, false)
        } else if (currentlyVisibleFragmentLabel == DocumentSearchTestFragment::class.java.simpleName) {
            navController.popBackStack(R.id.documentInfoTestFragment, false)
        } else if (currentlyVisibleFragmentLabel == DocumentUploadStatusTestFragment::class.java.simpleName) {
            navController.popBackStack(R.id.documentInfoTestFragment, false)
        } else if (currentlyVisibleFragmentLabel == DocumentInfoTestFragment::class.java.simpleName) {
            // The info test screen returns to the home destination.
            navController.popBackStack(R.id.navigation_home_fragment, false)
        } else {
            standardFragmentBackBehavior()
        }
    }

    //region Back Button Behaviors

    private fun standardFragmentBackBehavior() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navhost_content_layout)
        val backstackCount =
            navHostFragment?.childFragmentManager?.backStackEntryCount ?: 0
        // Example: with doFinishFragment true and a child back stack count of 1, the flag is
        // cleared and the activity finishes. With a count of 2, the default back press pops a
        // screen.
        if (doFinishFragment && backstackCount <= 1) {
            doFinishFragment = false
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Back behavior for WorkOrderSearchFragment & ProjectSearchFragment
     */
    private fun woPrjSearchBackBehavior() {
        // If addLaborCommentsFragment is on the stack, it and everything above it are popped, then
        // the stack is popped back to punchClockFragment, which stays. Otherwise the standard
        // behavior applies.
        if (navController.popBackStack(R.id.addLaborCommentsFragment, true)) {
            navController.popBackStack(R.id.punchClockFragment, false)
        } else {
            standardFragmentBackBehavior()
        }
    }
    //endregion

    //region Misc

    override fun toggleProgressBar(show: Boolean) {
        // Both views are required: the !! throws if either id is absent from the current layout.
        // Exactly one of the two is shown at a time.
        val progressBar =
            findViewById<RelativeLayout>(R.id.drawer_loading_progress_frame)!!
        val contentFrame =
            findViewById<RelativeLayout>(R.id.navhost_content_frame)!!
        if (show) {
            progressBar.visibility = View.VISIBLE
            contentFrame.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            contentFrame.visibility = View.VISIBLE
        }
    }

    fun toggleBottomNav(show: Boolean) {
        val bottomNav = bottomNav
        // Does nothing when the activity has no bottom nav.
        if (bottomNav != null) {
            if (show) {
                bottomNav.visibility = View.VISIBLE
            } else {
                bottomNav.visibility = View.GONE
            }
        }
    }

    fun setDefaultBottomNavListener() {
        val navigationView = bottomNav
        if (navigationView != null) {
            navigationView.setOnNavigationItemSelectedListener { item -> true }
            navigationView.setOnNavigationItemReselectedListener { }
            // Called last so that bottom nav items navigate through navController and the bar
            // follows the current destination.
            navigationView.setupWithNavController(navController)
        }
    }
    //endregion
}
