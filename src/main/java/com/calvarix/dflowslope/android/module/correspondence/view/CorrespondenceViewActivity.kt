/*
 * Hosts the correspondence screens in one drawer activity and swaps a single content fragment for
 * viewing, creating, cloning or editing a correspondence and for creating or editing a follow-up.
 * On start it reads root context and a callback type from the intent, then gets the user's roles
 * either from shared preferences or from an async web-service call whose handler caches them. Only
 * once roles are known (or the call fails) does init pick the first fragment, because the view
 * fragment's bottom nav is built from those roles. navigateToFragment records the current fragment
 * tag in selectedFragString, and that tag drives the Done menu item, the title and where the back
 * button leads.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navDrawer.BaseNavDrawerActivity
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.correspondence.CORR_ROLES
import com.calvarix.dflowslope.android.module.correspondence.CORR_SAVED_PREFS
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceDetailViewAdapter
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpFormAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.fasterxml.jackson.databind.type.CollectionType
import com.fasterxml.jackson.databind.type.TypeFactory

class CorrespondenceViewActivity : BaseNavDrawerActivity() {
    val fragCorrDetailsView: Int = R.id.corr_view_nav_view
    /**
     * Not a resource id and never added to the bottom nav; it only reaches navigateToFragment
     * through init and onBackPressed.
     */
    val fragCorrCreateView: Int = 3001
    val fragCorrEditView: Int = R.id.corr_view_nav_edit
    val fragCorrCloneId: Int = R.id.corr_view_nav_clone
    val fragFupCreate: Int = R.id.corr_view_nav_create_fup
    val fragFupEdit: Int = R.id.corr_view_nav_fup_edit
    var contextRootObject: DfRootInfo? = null
    /**
     * Holds a CorrViewFragTag name that is also the fragment-manager tag; it stays empty until the
     * first navigation, so a back press before then takes the default path.
     */
    var selectedFragString: String = ""; private set
    /**
     * Stays -1 unless init finds a positive DetailViewID extra.
     */
    var corrId: Int = -1
    var corrDetails: MbCorrespondenceDetailViewAdapter = MbCorrespondenceDetailViewAdapter()
    var fupId: Int = -1
    /**
     * Callback type from the intent; when non-empty, back from the view fragment opens the search
     * screen instead of the default back behaviour.
     */
    private var backNavFragment: String? = null

    /**
     * Cleared on every navigation except to the create and follow-up create fragments; a back
     * press from FUP_CREATE checks it to decide whether to return to the create form.
     */
    var tempCreateFormString: String = ""
    var tempFupForm: MbCorrespondenceFollowUpFormAdapter? = null
    /**
     * Captured in onCreateOptionsMenu so that toggleCreateEditUi can reach the Done item later.
     */
    private var optionsMenu: Menu? = null
    /**
     * Empty until roles load; while empty, the bottom nav offers only View.
     */
    var availableRoles: List<DfEnums.MobileUserRole> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        tagName = TAGNAMES.CorrespondenceViewActivity.name
        contentViewId = R.layout.corr_view_drawer_layout
        drawerLayoutId = R.id.corr_view_drawer_layout
        menuItemId = R.id.navigation_correspondence_list_activity
        bottomNavId = R.id.corr_view_bottom_nav
        super.onCreate(savedInstanceState)

        val rootInfoId = intent.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.label, -1)
        val rootInfoName = intent.getStringExtra(CalvarixApp.Intent.KEYS.ROOT.label) ?: ""
        val rootInfoTitle = intent.getStringExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label)
        // Root context is built only when both the id is positive and the name is non-empty, e.g.
        // id 0 leaves it null, and back navigation then sends no root extras.
        if (rootInfoId > 0 && rootInfoName.isNotEmpty()) {
            contextRootObject = DfRootInfo(rootInfoName, rootInfoId, rootInfoTitle, "")
        }
        backNavFragment = intent.getStringExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.label)

        val toolbarView = drawerLayout.findViewById<Toolbar>(R.id.material_toolbar)
        toolbarView?.elevation = 8f

        // Reselecting the current tab does nothing, so the showing fragment is not rebuilt.
        bottomNav!!.setOnNavigationItemReselectedListener { /* do nothing */ }
        bottomNav!!.setOnNavigationItemSelectedListener { item ->
            navigateToFragment(item.itemId)
            true
        }

        // setup and retrieve user role information
        val prefs = getSharedPreferences(CORR_SAVED_PREFS, Context.MODE_PRIVATE)
        val savedUserRolesString = prefs.getString(CORR_ROLES, "")
        // An empty result, which is also the default when nothing was saved, means roles are
        // fetched; init is then deferred until FetchCorrRoles completes or fails.
        if (savedUserRolesString == "") {
            // run async load for roles
            toggleProgressBar(true)
            val authRolesRequestObject =
                    RequestJSONObject(WebService.CORRESPONDENCE.RETRIEVE_AUTH_ROLES.toString(), ArrayList<Any>())
            val authRolesTask = FetchCorrRoles()
            LightWeightSafeTask(authRolesTask).execute(authRolesRequestObject)
        } else {
            // load saved string into object
            val mapper = CalvarixApp.getJacksonObjectMapper()
            // A collection type is needed so Jackson yields MobileUserRole values rather than
            // plain strings.
            val mobileUserRoleArrayType: CollectionType = TypeFactory.defaultInstance().constructCollectionType(
                    ArrayList::class.java, DfEnums.MobileUserRole::class.java)
            // Reads the JSON array written by FetchCorrRoles.onTaskComplete under the same key.
            availableRoles = mapper.readValue(savedUserRolesString, mobileUserRoleArrayType)
            // determine initial starting fragment
            init()
        }

    }

    fun init() {
        // A positive id opens the detail view; a missing extra (-1) or 0 opens the create form.
        val correspondenceId: Int = intent.getIntExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, -1)
        if (correspondenceId > 0) {
            corrId = correspondenceId
            navigateToFragment(fragCorrDetailsView)
        } else {
            navigateToFragment(fragCorrCreateView)
        }
    }

    /**
     * Maps a fragment id to a fragment and tag, sets drawer access (enabled only for the detail
     * view) and replaces the content area. Clone reuses CorrespondenceCreateFragment and differs
     * only by its CLONE tag. An unmatched id leaves newFrag null, so nothing is committed and
     * selectedFragString keeps its old value, though tempCreateFormString may already have been
     * cleared.
     */
    fun navigateToFragment(fragId: Int) {
        if (fragId != fragCorrCreateView && fragId != fragFupCreate) {
            tempCreateFormString = ""
        }
        var newFrag: CorrViewBaseFragment? = null

        when {
            fragId == fragCorrDetailsView -> {
                // The detail view is the only destination that also rebuilds the bottom nav.
                toggleHamburgerMenu(true)
                // add bottom nav
                addCorrViewBottomNav()

                selectedFragString = CorrViewFragTag.VIEW.name
                newFrag = CorrespondenceDetailsFragment()
            }
            fragId == fragCorrCreateView -> {
                toggleHamburgerMenu(false)

                selectedFragString = CorrViewFragTag.CREATE.name
                newFrag = CorrespondenceCreateFragment()
            }
            fragId == fragCorrCloneId -> {
                toggleHamburgerMenu(false)

                selectedFragString = CorrViewFragTag.CLONE.name
                newFrag = CorrespondenceCreateFragment()
            }
            fragId == fragCorrEditView -> {
                toggleHamburgerMenu(false)

                selectedFragString = CorrViewFragTag.EDIT.name
                newFrag = CorrespondenceEditFragment()
            }
            fragId == fragFupCreate -> {
                toggleHamburgerMenu(false)

                selectedFragString = CorrViewFragTag.FUP_CREATE.name
                newFrag = FupCreateFragment()
            }
            fragId == fragFupEdit -> {
                toggleHamburgerMenu(false)

                selectedFragString = CorrViewFragTag.FUP_EDIT.name
                newFrag = FupEditFragment()
            }
        }

        // No transaction is started once the activity is finishing.
        if (!this.isFinishing && newFrag != null) {
            val addTransaction = supportFragmentManager.beginTransaction()
            addTransaction.replace(R.id.corr_view_content_layout, newFrag, selectedFragString)
            // Allows the commit after state is saved, e.g. when the roles task completes while the
            // activity is in the background; the change can then be lost on restore.
            addTransaction.commitAllowingStateLoss()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        optionsMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // add Done button to the options menu
        if (menu != null) {
            // onPrepareOptionsMenu runs each time the menu is prepared, so the Done item is added
            // only when no item with that id exists yet.
            if (menu.findItem(1007) == null) {
                menu.add(0, 1007, 0, getString(R.string.menuitem_done))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }

            // hide Done button if view fragment is showing
            if (selectedFragString == CorrViewFragTag.VIEW.name) {
                // Hides by position 0; nothing here shows it again, so toggleCreateEditUi is what
                // restores it for create/edit modes.
                menu.getItem(0).isVisible = false
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Create goes to the search screen; view goes to search only when a callback type was given;
     * clone, edit and follow-up edit return to the detail view; everything else uses the default.
     */
    override fun onBackPressed() {
        when {
            selectedFragString == CorrViewFragTag.CREATE.name -> {
                // go back to the list
                val listIntent = Intent(this, CorrespondenceSearchActivity::class.java)
                // The root id is passed under the DetailViewID key, and the root's name as the
                // activity title.
                if (contextRootObject != null) {
                    listIntent.putExtra(CalvarixApp.Intent.KEYS.ROOT.label, contextRootObject!!.root)
                    listIntent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, contextRootObject!!.rootId.toInt())
                    listIntent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label, contextRootObject!!.name)
                }
                if (backNavFragment != null && backNavFragment!!.isNotEmpty()) {
                    listIntent.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.label, backNavFragment)
                }
                startActivity(listIntent)
                // Finishing removes this activity so back from search does not return here.
                finish()
            }
            selectedFragString == CorrViewFragTag.VIEW.name -> {
                // go back to search when a callback type is set
                if (backNavFragment != null && backNavFragment!!.isNotEmpty()) {
                    val listIntent = Intent(this, CorrespondenceSearchActivity::class.java)
                    if (contextRootObject != null) {
                        listIntent.putExtra(CalvarixApp.Intent.KEYS.ROOT.label, contextRootObject!!.root)
                        listIntent.putExtra(CalvarixApp.Intent.KEYS.DetailViewID.label, contextRootObject!!.rootId.toInt())
                        listIntent.putExtra(CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label, contextRootObject!!.name)
                    }
                    if (backNavFragment != null && backNavFragment!!.isNotEmpty()) {
                        listIntent.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_TYPE.label, backNavFragment)
                    }
                    startActivity(listIntent)
                    finish()
                } else {
                    // default back button procedure
                    super.onBackPressed()
                }
            }
            selectedFragString == CorrViewFragTag.CLONE.name -> {
                // go to detail fragment
                navigateToFragment(fragCorrDetailsView)
            }
            selectedFragString == CorrViewFragTag.EDIT.name -> {
                // go to detail fragment
                navigateToFragment(fragCorrDetailsView)
            }
            selectedFragString == CorrViewFragTag.FUP_CREATE.name -> {
                // A non-empty saved create form means the follow-up was started from the create
                // form, so back returns there instead of to the detail view.
                if (tempCreateFormString.isNotEmpty()) {
                    navigateToFragment(fragCorrCreateView)
                } else {
                    navigateToFragment(fragCorrDetailsView)
                }
            }
            selectedFragString == CorrViewFragTag.FUP_EDIT.name -> {
                // go to detail fragment
                navigateToFragment(fragCorrDetailsView)
            }
            else -> {
                // default back btn behavior (everything else)
                super.onBackPressed()
            }
        }
    }

    /**
     * On ACTION_DOWN, if a focused EditText does not contain the touch point, its cursor is hidden
     * and focus cleared. Raw screen coordinates are compared with the view's global visible rect.
     * The event is always passed on to super, so the touch still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // lose focus from any text edit box when clicking outside
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.isCursorVisible = false
                    v.clearFocus()
                    CommonUtil.clearFocus(v)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Shows either the loading frame or the content frame, never both.
     */
    override fun toggleProgressBar(visible: Boolean) {
        val progressFrame = findViewById<RelativeLayout>(R.id.drawer_loading_progress_frame)
        val contentFrame = findViewById<RelativeLayout>(R.id.corr_view_content_frame)

        if (visible) {
            progressFrame.visibility = View.VISIBLE
            contentFrame.visibility = View.GONE
        } else {
            progressFrame.visibility = View.GONE
            contentFrame.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the Done item and hides the bottom nav in create/edit mode, and reverses both
     * otherwise. The title is built from modeName: clone shares the create title, and VIEW or any
     * unknown name falls back to the plain correspondence label.
     */
    fun toggleCreateEditUi(createEditMode: Boolean, modeName: String) {
        // toggle the done button and bottom nav for create/edit mode
        val doneMenuBtn = optionsMenu?.getItem(0)
        doneMenuBtn?.isVisible = createEditMode

        if (bottomNav != null) {
            if (createEditMode) {
                bottomNav?.visibility = View.GONE
            } else {
                bottomNav?.visibility = View.VISIBLE
            }
        }

        // set title for Create/Edit
        val createTitle = getString(R.string.label_create)
        val editTitle = getString(R.string.label_edit)
        title = when (modeName) {
            CorrViewFragTag.CREATE.name -> {
                "$createTitle ${getString(R.string.label_correspondence)}"
            }
            CorrViewFragTag.CLONE.name -> {
                "$createTitle ${getString(R.string.label_correspondence)}"
            }
            CorrViewFragTag.EDIT.name -> {
                "$editTitle ${getString(R.string.label_correspondence)}"
            }
            CorrViewFragTag.FUP_CREATE.name -> {
                "$createTitle ${getString(R.string.corr_label_fup)}"
            }
            CorrViewFragTag.FUP_EDIT.name -> {
                "$editTitle ${getString(R.string.corr_label_fup)}"
            }
            else -> {
                getString(R.string.label_correspondence)
            }
        }
    }

    /**
     * When disabled, the home-as-up button is hidden and the drawer is locked closed so it cannot
     * be swiped open.
     */
    fun toggleHamburgerMenu(enable: Boolean) {
        val navDrawerBtnEnabled = enable

        supportActionBar?.setDisplayHomeAsUpEnabled(navDrawerBtnEnabled)
        val drawerLayout = findViewById<DrawerLayout>(drawerLayoutId)
        drawerLayout?.setDrawerLockMode(if (navDrawerBtnEnabled) {
            DrawerLayout.LOCK_MODE_UNLOCKED
        } else {
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        })
    }

    /**
     * Rebuilds the bottom nav from availableRoles. View is always present; Edit and New follow-up
     * need CORRESPONDENCE_EDIT, and Clone needs CORRESPONDENCE_CREATE. Order values place them
     * View(0), Edit(1), New follow-up(3), Clone(4); e.g. roles [CORRESPONDENCE_EDIT] give View,
     * Edit, New follow-up.
     */
    private fun addCorrViewBottomNav() {
        val navView = bottomNav
        // add bottom nav for correspondence view
        if (navView != null) {
            // build menu based on What the user is allowed to do (user role)
            var hasEditPermission = false
            availableRoles.forEach {
                if (it == DfEnums.MobileUserRole.CORRESPONDENCE_EDIT) {
                    hasEditPermission = true
                    // return@forEach only leaves the lambda for this element; the loop keeps
                    // running but the flag stays true.
                    return@forEach
                }
            }

            var hasCreatePermission = false
            availableRoles.forEach {
                if (it == DfEnums.MobileUserRole.CORRESPONDENCE_CREATE) {
                    hasCreatePermission = true
                    return@forEach
                }
            }

            // Items are added in group 0, which equals Menu.NONE, so clearing that group first
            // prevents duplicates on repeated visits to the detail view.
            navView.menu.removeGroup(Menu.NONE)
            val viewMenuOption = navView.menu.add(0, fragCorrDetailsView, 0, getString(R.string.label_view))
            viewMenuOption.setIcon(R.drawable.ic_remove_red_eye_black_24dp)
            if (hasEditPermission) {
                val editMenuOption = navView.menu.add(0, fragCorrEditView, 1, getString(R.string.label_edit))
                editMenuOption.setIcon(R.drawable.ic_mode_edit)
            }
            if (hasCreatePermission) {
                val cloneMenuOption = navView.menu.add(0, fragCorrCloneId, 4, getString(R.string.label_clone))
                cloneMenuOption.setIcon(R.drawable.ic_content_copy_black_24dp)
            }
            if (hasEditPermission) {
                val addFupMenuOption = navView.menu.add(0, fragFupCreate, 3, getString(R.string.corr_label_new_fup))
                addFupMenuOption.setIcon(R.drawable.ic_add_grey)
            }

            showAllBottomNavTitles(navView)
        }
    }

    /**
     * Completion handler for the roles request; both outcomes hide the progress bar and call init,
     * so the screen opens even when roles could not be loaded.
     */
    inner class FetchCorrRoles : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            val mapper = CalvarixApp.getJacksonObjectMapper()
            val mobileUserRoleType = mapper.typeFactory.constructParametrizedType(List::class.java,
                    List::class.java, DfEnums.MobileUserRole::class.java)

            // The result is force-unwrapped, so a null result here throws instead of falling back.
            availableRoles = mapper.convertValue(result!!.`object`, mobileUserRoleType)
            // save available roles for future use
            val prefs = getSharedPreferences(CORR_SAVED_PREFS, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            // Caching the roles makes the next onCreate take the prefs path and skip the request.
            editor.putString(CORR_ROLES, mapper.writeValueAsString(availableRoles))
            editor.apply()

            // hide progress bar
            toggleProgressBar(false)

            // determine initial starting fragment
            init()
        }

        /**
         * Roles stay as they were (empty on this path), so the detail view shows only View after
         * init.
         */
        override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            // show toast
            showToast(getString(R.string.corr_roles_not_loaded))
            // hide progress bar
            toggleProgressBar(false)
            // determine initial starting fragment
            init()
        }
    }
}
