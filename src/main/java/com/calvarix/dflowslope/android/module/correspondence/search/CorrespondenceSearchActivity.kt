/*
 * Runs the correspondence browsing screen: a nav-drawer activity whose bottom navigation swaps
 * list, follow-up and advanced-search fragments into one content area, or hands off to
 * CorrespondenceViewActivity to create a record. Startup loads the type/subtype and
 * category/subcategory option lists from shared preferences or, when the type list is absent,
 * fetches them in a chain (types, then categories, then roles), and each step stores its result
 * for the next launch. The role step always ends in setupBottomNav, which builds the tabs and,
 * outside a record context, chooses the first fragment. Query state lives in the activity:
 * advancedQuery holds the search criteria, activeQuery holds the criteria of the list being shown,
 * and selectedFragString records the current screen for the options menu and the back button.
 */
package com.calvarix.dflowslope.android.module.correspondence.search

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.Fragment
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navDrawer.BaseNavDrawerActivity
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.correspondence.CORR_CATEGORY_LIST
import com.calvarix.dflowslope.android.module.correspondence.CORR_ROLES
import com.calvarix.dflowslope.android.module.correspondence.CORR_SAVED_ADV_SEARCH
import com.calvarix.dflowslope.android.module.correspondence.CORR_SAVED_PREFS
import com.calvarix.dflowslope.android.module.correspondence.CORR_TYPE_LIST
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil
import com.calvarix.dflowslope.android.module.correspondence.view.CorrespondenceViewActivity
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.FieldCascadingOption
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery
import com.calvarix.dflowslope2.engine.bo.explicit.DfList
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.type.TypeFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.IOException

class CorrespondenceSearchActivity: BaseNavDrawerActivity() {
    /**
     * Set only when the launching intent carries a positive DetailViewID and a non-empty ROOT.
     * When non-null, setupBottomNav does no navigation of its own, and the create tab forwards the
     * record to CorrespondenceViewActivity.
     */
    private var contextRootObject: DfRootInfo? = null
    /**
     * True while the screen is scoped to one record. It hides the follow-up and my-correspondence
     * tabs and the search menu item, and it stops the saved advanced search from being loaded.
     */
    var contextSearch: Boolean = false; private set
    /**
     * Stays null until onCreateOptionsMenu runs, so the toggle methods silently do nothing before
     * the menu exists.
     */
    var optionsMenu: Menu? = null; private set
    val fragMyFollowUpsId = R.id.corr_search_nav_follow_ups
    val fragMyCorrespondencesId = R.id.corr_search_nav_my_corrs
    val fragSearchResultsId = R.id.corr_search_nav_results
    // Custom id that is not part of the bottom navigation menu, used to open the advanced search.
    val fragSearchId = 10000
    val fragNewId = R.id.corr_search_nav_create

    var query: MbCorrespondenceQuery = MbCorrespondenceQuery()
    /**
     * Holds the criteria of the list currently shown. advQueryActive reads it, and every
     * navigation to a list rebuilds it with CorrUtil.copyMbCorrespondenceQuery.
     */
    var activeQuery : MbCorrespondenceQuery = MbCorrespondenceQuery()

    /**
     * Criteria for the search-results tab. It is seeded from the context record or from the saved
     * advanced-search JSON, and on back from the search screen it is rebuilt from backupQuery.
     */
    var advancedQuery: MbCorrespondenceQuery = MbCorrespondenceQuery(); private set
    var backupQuery: MbCorrespondenceQuery = MbCorrespondenceQuery()

    /**
     * Name of the CorrespondenceFragmentTag for the current screen. It is used as the fragment
     * tag, drives menu visibility and back handling, and is sent as CALLBACK_TYPE when the create
     * screen opens.
     */
    var selectedFragString = ""; private set
    /**
     * The "-1" placeholder survives only until a list is read from preferences or the server,
     * because both paths replace the whole list.
     */
    var cachedTypesSubtypes = ArrayList<FieldCascadingOption>().apply {
        add(FieldCascadingOption("-1", "-- No Selection --")) }
    var cachedCatsSubcats = ArrayList<FieldCascadingOption>().apply {
        add(FieldCascadingOption("-1", "-- No Selection --")) }


    override fun onCreate(savedInstanceState: Bundle?) {
        // These ids are assigned before super.onCreate. bottomNav is dereferenced with !! right
        // after that call, so the base activity has bound it by then.
        tagName = TAGNAMES.CorrespondenceSearchActivity.name
        contentViewId = R.layout.corr_search_drawer_layout
        drawerLayoutId = R.id.corr_search_drawer_layout
        menuItemId = R.id.navigation_correspondence_list_activity
        bottomNavId = R.id.corr_search_bottom_nav
        super.onCreate(savedInstanceState)

        // Bottom Navigation
        bottomNav!!.setOnNavigationItemReselectedListener {
            // Intentionally blank, reselecting the current item does nothing.
        }

        // Returning true lets the tapped item show as selected after its fragment is opened.
        bottomNav!!.setOnNavigationItemSelectedListener {
            navigateToFragment(it.itemId)
            true
        }

        val detailViewId = intent.getIntExtra(KEYS.DetailViewID.label, -1)
        var root = intent.getStringExtra(KEYS.ROOT.label) ?: ""
        val activityTitle = intent.getStringExtra(KEYS.ACTIVITY_TITLE.label)
        // Context mode, for example DetailViewID 42 with ROOT matching DfRootObject.Root.PROJECT:
        // the project colors are applied, the title becomes the passed title followed by the
        // correspondences label, and the search-results list opens at once with the search limited
        // to that record.
        if(detailViewId > 0 && root.isNotEmpty()){
            contextRootObject = DfRootInfo(root, detailViewId, activityTitle, "")
                // Any root not listed falls back to the correspondence module colors, in both this
                // block and the dark variant below.
                val colorPrimaryId: Int = when (root) {
                    DfRootObject.Root.BUILDING.toString() -> R.color.building_module
                    DfRootObject.Root.COMPANY.toString() -> R.color.company_module
                    DfRootObject.Root.CONTACT.toString() -> R.color.contact_module
                    DfRootObject.Root.PROJECT.toString() -> R.color.project_module
                    DfRootObject.Root.WORKORDER.toString() -> R.color.workorder_module
                    else -> R.color.correspondence_module
                }
                val colorPrimaryDarkId: Int = when (root) {
                    DfRootObject.Root.BUILDING.toString() -> R.color.building_module_dark
                    DfRootObject.Root.COMPANY.toString() -> R.color.company_module_dark
                    DfRootObject.Root.CONTACT.toString() -> R.color.contact_module_dark
                    DfRootObject.Root.PROJECT.toString() -> R.color.project_module_dark
                    DfRootObject.Root.WORKORDER.toString() -> R.color.workorder_module_dark
                    else -> R.color.correspondence_module_dark
                }
                this.title = "$activityTitle ${getString(R.string.label_correspondences)}"
                contextSearch = true
                advancedQuery.contextSearch = DfRootObject(root, detailViewId)
                activeQuery = CorrUtil.copyMbCorrespondenceQuery(advancedQuery)

                // The getColor overload that takes a theme exists only from API 23. Older devices
                // use the single-argument form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    supportActionBar!!.setBackgroundDrawable(ColorDrawable(resources.getColor(colorPrimaryId, theme)))
                }
                else{
                    supportActionBar!!.setBackgroundDrawable(ColorDrawable(resources.getColor(colorPrimaryId)))
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    this.window.statusBarColor = resources.getColor(colorPrimaryDarkId, theme)
                }
                else{
                    this.window.statusBarColor = resources.getColor(colorPrimaryDarkId)
                }

            // Navigation happens here instead of in setupBottomNav, which skips navigation
            // whenever contextRootObject is set.
            navigateToFragment(fragSearchResultsId)
        }

        // Mode 0 is Context.MODE_PRIVATE. An empty type list starts the full network chain;
        // otherwise the cached lists are parsed, and only the roles step runs, synchronously if
        // roles are cached too.
        val prefs = getSharedPreferences(CORR_SAVED_PREFS, 0)
        val typeList = prefs.getString(CORR_TYPE_LIST, "")
        if(typeList == ""){ requestCorrTypeLists() }
        else{
            val jsonMapper = CalvarixApp.getJacksonObjectMapper()
            cachedTypesSubtypes = jsonMapper.readValue(typeList, TypeFactory.defaultInstance().constructCollectionType(ArrayList::class.java, FieldCascadingOption::class.java))
            val categoryList = prefs.getString(CORR_CATEGORY_LIST, "")!!
            // A missing category cache keeps the placeholder-only list.
            if(categoryList.isNotEmpty()){
                cachedCatsSubcats = jsonMapper.readValue(categoryList, TypeFactory.defaultInstance().constructCollectionType(ArrayList::class.java, FieldCascadingOption::class.java))
            }
            requestCorrRoles()
        }

        // In context mode the record-scoped advancedQuery set above must not be overwritten. A
        // parse failure (IOException) is swallowed and leaves the default empty query.
        if(!contextSearch){
            val savedAdvSearch = prefs.getString(CORR_SAVED_ADV_SEARCH, "")!!
            if(savedAdvSearch.isNotEmpty()){
                val jsonMapper = CalvarixApp.getJacksonObjectMapper()
                try{
                    advancedQuery = jsonMapper.readValue(savedAdvSearch, MbCorrespondenceQuery::class.java)
                    activeQuery = CorrUtil.copyMbCorrespondenceQuery(advancedQuery)
                }
                catch(e: IOException){}
            }
        }
    }

    /**
     * The toolbar elevation is reset to 8 on every call, and only the follow-ups screen flattens
     * it to 0. An id that is not handled returns before any fragment change.
     */
    fun navigateToFragment(fragId: Int) {
        drawerLayout.findViewById<Toolbar>(R.id.material_toolbar)?.elevation = 8.0f

        var fragToTransition: Fragment? = null

        when(fragId){
            fragMyFollowUpsId -> {
                fragToTransition = FollowUpListFragment()
                selectedFragString = CorrespondenceFragmentTag.MY_FOLLOW_UPS.name
                drawerLayout.findViewById<Toolbar>(R.id.material_toolbar)?.elevation = 0.0f
            }
            fragMyCorrespondencesId -> {
                fragToTransition = CorrespondenceListFragment()
                selectedFragString = CorrespondenceFragmentTag.MY_CORRESPONDENCES.name
                // Rebuilt on each visit, so the only filter is the signed-in username in who.
                // Earlier criteria are not carried over.
                val who = ObservableArrayList<String>(); who.add(username)
                this.query = MbCorrespondenceQuery(
                    who = who
                )
                activeQuery = CorrUtil.copyMbCorrespondenceQuery(query)
            }
            fragSearchResultsId -> {
                fragToTransition = CorrespondenceListFragment()
                selectedFragString = CorrespondenceFragmentTag.SEARCH_RESULT.name
                activeQuery = CorrUtil.copyMbCorrespondenceQuery(advancedQuery)
                // The copy's startRow and resultSize are set back to 0 on each visit to results,
                // while advancedQuery itself keeps its values.
                activeQuery.startRow = 0
                activeQuery.resultSize = 0
            }
            fragSearchId -> {
                fragToTransition = CorrespondenceAdvSearchFragment()
                selectedFragString = CorrespondenceFragmentTag.SEARCH.name
            }
            // No fragment is assigned here, so after finish() the transaction block below is
            // skipped.
            fragNewId -> {
                // edge case, we want to open CorrespondenceViewActivity, need to pass current state.
                val intent = Intent(this, CorrespondenceViewActivity::class.java)
                contextRootObject?.let {
                    intent.putExtra(KEYS.ROOT.label, it.root)
                    intent.putExtra(KEYS.ROOTID.label, it.rootId.toInt())
                    intent.putExtra(KEYS.ACTIVITY_TITLE.label, it.name)
                }
                // setupBottomNav reads this same key when the activity is started again without a
                // record context, which reopens the tab the user left.
                intent.putExtra(KEYS.CALLBACK_TYPE.label, selectedFragString)
                startActivity(intent)
                finish()
            }
            else -> {
                return
            }
        }

        // commitAllowingStateLoss lets the swap go through even after state has been saved. The
        // cost is that the change may not survive a state restore.
        if(!isFinishing){
            val fm = supportFragmentManager
            fragToTransition?.let {newFragment ->
                val fragTransaction = fm.beginTransaction()
                fragTransaction.replace(R.id.corr_search_content_layout,
                    newFragment,
                    selectedFragString)
                fragTransaction.commitAllowingStateLoss()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        optionsMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The three items are added only once, with a lookup of the first id guarding against
     * duplicates. The getItem positions 0–2 match submit, cancel and search only while no other
     * items come before them in the menu. Submit and cancel are hidden here and shown only by
     * toggleAdvSearchUi.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.let{ menu: Menu->
            if(menu.findItem(1007) == null){
                menu.add(0, 1007, 0, getString(R.string.menuitem_submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                menu.add(0, 1006, 1, getString(R.string.menuitem_cancel)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                menu.add(0, 1009, 2, getString(R.string.menuitem_search)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            menu.getItem(0).isVisible = false
            menu.getItem(1).isVisible = false

            val isList = selectedFragString == CorrespondenceFragmentTag.SEARCH_RESULT.name
            // The search item is visible only on search results outside a record context.
            toggleSearchResultsUi(isList && !contextSearch)

            if(selectedFragString == CorrespondenceFragmentTag.SEARCH_RESULT.name){
                // The listener is attached through the stored optionsMenu, so it applies to the
                // menu captured in onCreateOptionsMenu.
                optionsMenu?.getItem(2)?.setOnMenuItemClickListener {
                    navigateToFragment(fragSearchId)
                    true
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }


    /**
     * Leaving the advanced search with back restores the criteria from backupQuery, resets paging
     * on both queries and returns to results instead of closing the activity.
     */
    override fun onBackPressed() {
        if(selectedFragString == CorrespondenceFragmentTag.SEARCH.name){
            advancedQuery = CorrUtil.copyMbCorrespondenceQuery(backupQuery)
            advancedQuery.startRow = 0
            advancedQuery.resultSize = 0
            activeQuery.startRow = 0
            activeQuery.resultSize = 0
            navigateToFragment(fragSearchResultsId)
        } else{ super.onBackPressed() }
    }

    /**
     * Shows either the loading frame or the content frame, never both.
     */
    override fun toggleProgressBar(enable: Boolean){
        val progressBar: RelativeLayout = findViewById(R.id.drawer_loading_progress_frame)
        val contentFrame: RelativeLayout = findViewById(R.id.corr_search_content_frame)
        if(enable){
            progressBar.visibility = View.VISIBLE
            contentFrame.visibility = View.GONE
        }
        else{
            progressBar.visibility = View.GONE
            contentFrame.visibility = View.VISIBLE
        }
    }

    /**
     * When on, the activity shows submit and cancel, uses the search title and hides the bottom
     * navigation so the search form fills the screen. When off, it restores the singular title and
     * the navigation.
     */
    fun toggleAdvSearchUi(toggleOn: Boolean){
        optionsMenu?.let{menu: Menu ->
            menu.getItem(0).isVisible = toggleOn
            menu.getItem(1).isVisible = toggleOn
        }
        this.title = if(toggleOn)
            "${getString(R.string.menuitem_search)} ${getString(R.string.label_correspondences)}"
            else getString(R.string.label_correspondence)

        bottomNav?.let{_bottomNav: BottomNavigationView ->
            if(toggleOn) _bottomNav.visibility = View.GONE
            else if (!toggleOn) _bottomNav.visibility = View.VISIBLE
        }

    }

    /**
     * When the results view has filters applied, the search item is relabelled with the revise
     * string, so the same item both starts and edits a search.
     */
    fun toggleSearchResultsUi(toggleOn: Boolean){
        optionsMenu?.let{menu: Menu ->
            val searchMenuItem = menu.getItem(2)
            if(toggleOn){
                if(advQueryActive()){ searchMenuItem.title = getString(R.string.menuitem_revise) }
                else{ searchMenuItem.title = getString(R.string.menuitem_search) }
            }
            searchMenuItem.isVisible = toggleOn
        }
    }

    /**
     * Reports whether activeQuery carries any user filter. Numeric ids count only when greater
     * than 0, so the "-1" placeholder and 0 count as unset, while type 5 counts. Any non-null id
     * counts, and strings count when not "". Paging fields and contextSearch are ignored, so a
     * record-scoped query with no other filters returns false.
     */
    fun advQueryActive(): Boolean{
        if(activeQuery.who.isNotEmpty()) return true
        if(activeQuery.followUpUser.isNotEmpty()) return true
        if(activeQuery.id != null) return true
        if(activeQuery.type != null && activeQuery.type!! > 0) return true
        if(activeQuery.subtype != null && activeQuery.subtype!! > 0) return true
        if(activeQuery.category != null && activeQuery.category!! > 0) return true
        if(activeQuery.subcategory != null && activeQuery.subcategory!! > 0) return true
        if(activeQuery.followUpStatus != "") return true
        if(activeQuery.dateCreatedBefore != "") return true
        if(activeQuery.dateCreatedOnAfter != "") return true
        if(activeQuery.fupDateCreatedBefore != "") return true
        if(activeQuery.fupDateCreatedOnAfter != "") return true
        return false
    }

    /**
     * Both branches end in setupBottomNav: directly from the cached JSON, or later through
     * FetchCorrRoles.
     */
    private fun requestCorrRoles(){
        val roles = getSharedPreferences(CORR_SAVED_PREFS, 0).getString(CORR_ROLES, "")!!
        if(roles.isEmpty()){
            val roleReq = RequestJSONObject(
                WebService.CORRESPONDENCE.RETRIEVE_AUTH_ROLES.toString(),
                ArrayList<Any>()
            )
            LightWeightSafeTask(FetchCorrRoles()).execute(roleReq)
        }
        else{
            val roles = CalvarixApp.getJacksonObjectMapper()
                .readValue(roles, TypeFactory.defaultInstance().constructCollectionType(ArrayList::class.java, DfEnums.MobileUserRole::class.java)) as List<DfEnums.MobileUserRole>

            setupBottomNav(roles)
        }
    }
    /**
     * Removing group 0 first lets a rebuild run without duplicating tabs. Order values 0–3 keep
     * the tabs in a fixed sequence, and the create tab appears only with the CORRESPONDENCE_CREATE
     * role.
     */
    private fun setupBottomNav(roles: List<DfEnums.MobileUserRole>){
        bottomNav?.let {_bottomNav ->
            _bottomNav.menu.removeGroup(0)
            if(!contextSearch){
                _bottomNav.menu.add(0, fragMyFollowUpsId, 0, getString(R.string.bottom_nav_my_follow_ups)).setIcon(R.drawable.ic_baseline_chat_bubble_24)
                _bottomNav.menu.add(0, fragMyCorrespondencesId, 1, getString(R.string.bottom_nav_my_corrs)).setIcon(R.drawable.ic_baseline_question_answer_24)
            }
            _bottomNav.menu.add(0, fragSearchResultsId, 2, getString(R.string.bottom_nav_custom_search)).setIcon(R.drawable.ic_view_list_grey)
            if(roles.find { it == DfEnums.MobileUserRole.CORRESPONDENCE_CREATE } != null){
                _bottomNav.menu.add(0, fragNewId, 3, getString(R.string.bottom_nav_create_new)).setIcon(R.drawable.ic_add_grey)
            }
            showAllBottomNavTitles(_bottomNav)
        }
        val callbackType: String? = intent.getStringExtra(KEYS.CALLBACK_TYPE.label)
        // Setting selectedItemId fires the selected listener from onCreate, which performs the
        // navigation. For example, "MY_CORRESPONDENCES" opens the my-correspondences list. A value
        // matching no branch navigates nowhere, and a missing or empty value falls through to the
        // follow-ups default.
        if(callbackType != null && callbackType.isNotEmpty() && contextRootObject == null) {
            when (callbackType) {

                CorrespondenceFragmentTag.MY_FOLLOW_UPS.name -> {
                    if (callbackType == CorrespondenceFragmentTag.MY_FOLLOW_UPS.name) {
                        navigateToFragment(fragMyFollowUpsId)
                    } else if (callbackType == CorrespondenceFragmentTag.MY_FOLLOW_UPS.name) {
                        bottomNav!!.selectedItemId = fragMyFollowUpsId
                    }
                }
                CorrespondenceFragmentTag.MY_CORRESPONDENCES.name -> {
                    bottomNav!!.selectedItemId = fragMyCorrespondencesId
                }
                CorrespondenceFragmentTag.SEARCH_RESULT.name -> {
                    bottomNav!!.selectedItemId = fragSearchResultsId
                }
            }
        }
        else if(contextRootObject == null) navigateToFragment(fragMyFollowUpsId)
    }

    /**
     * Converts the response payload into MobileUserRole values, builds the navigation, then stores
     * the roles as JSON so the next launch takes the cached path in requestCorrRoles.
     */
    inner class FetchCorrRoles: LightWeightSafeTask.CompletionHandler{
        override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            val jsonMapper = CalvarixApp.getJacksonObjectMapper()
            val type = jsonMapper.typeFactory.constructParametrizedType(List::class.java, List::class.java, DfEnums.MobileUserRole::class.java)
            val roles = jsonMapper.convertValue(result!!.`object`, type) as List<DfEnums.MobileUserRole>

            setupBottomNav(roles)

            val prefs = getSharedPreferences(CORR_SAVED_PREFS, 0)
            val prefsEdit = prefs.edit()
            prefsEdit.putString(CORR_ROLES, jsonMapper.writeValueAsString(roles))
            prefsEdit.apply()
        }

        /**
         * Nothing is cached on failure, so the next launch asks again. The empty role list leaves
         * out the create tab, but the navigation still gets built and an initial screen is still
         * chosen.
         */
        override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            showToast(getString(R.string.corr_roles_not_loaded))
            setupBottomNav(emptyList())
        }
    }

    inner class FetchCorrTypeLists: LightWeightSafeTask.CompletionHandler{
        override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            // Converts the list / sublist response into a list of FieldCascadingOption.
            val jacksonObjectMapper = CalvarixApp.getJacksonObjectMapper()
            // The response payload is converted to a list of FieldCascadingOption. The raw payload
            // is stored in preferences, not the converted list, and onCreate parses that stored
            // form back into the same type.
            val type: JavaType = jacksonObjectMapper.typeFactory.constructParametrizedType(ArrayList::class.java, ArrayList::class.java, FieldCascadingOption::class.java)

            cachedTypesSubtypes = ArrayList()
            cachedTypesSubtypes.addAll(jacksonObjectMapper.convertValue(result!!.`object`, type) as List<FieldCascadingOption>)

            val prefs = getSharedPreferences(CORR_SAVED_PREFS, 0)
            val prefsEdit = prefs.edit()
            prefsEdit.putString(CORR_TYPE_LIST, jacksonObjectMapper.writeValueAsString(result.`object`))
            prefsEdit.apply()

            // The category request starts only after the types have been stored, which continues
            // the chain toward setupBottomNav.
            requestCorrCategoryLists()
        }

        /**
         * Only a toast is shown here. The chain ends, so categories and roles are not requested in
         * this pass.
         */
        override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            showToast(getString(R.string.corr_type_not_loaded))
        }
    }

    /**
     * Sends the type list name, its subtype list name and the string "true" as the three arguments
     * of RETRIEVE_LISTS_WITH_SUBLIST.
     */
    private fun requestCorrTypeLists(){
        val args = ArrayList<String>()
        args.add(DfList.Name.Correspondence_Type.name)
        args.add(DfList.Name.Correspondence_Subtype.name)
        args.add("true")
        val reqOb = RequestJSONObject(
            WebService.LIST.RETRIEVE_LISTS_WITH_SUBLIST.toString(),
            args
        )
        LightWeightSafeTask(FetchCorrTypeLists()).execute(reqOb)
    }

    /**
     * Mirrors FetchCorrTypeLists for categories, but ends the chain by requesting roles, which
     * leads on to setupBottomNav.
     */
    inner class FetchCorrCategoryLists: LightWeightSafeTask.CompletionHandler{
        override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            // Converts the list / sublist response into a list of FieldCascadingOption.
            val jacksonObjectMapper = CalvarixApp.getJacksonObjectMapper()
            val type: JavaType = jacksonObjectMapper.typeFactory.constructParametrizedType(ArrayList::class.java, ArrayList::class.java, FieldCascadingOption::class.java)

            cachedCatsSubcats = ArrayList()
            cachedCatsSubcats.addAll(jacksonObjectMapper.convertValue(result!!.`object`, type) as List<FieldCascadingOption>)

            val prefs = getSharedPreferences(CORR_SAVED_PREFS, 0)
            val prefsEdit = prefs.edit()
            prefsEdit.putString(CORR_CATEGORY_LIST, jacksonObjectMapper.writeValueAsString(result.`object`))
            prefsEdit.apply()

            requestCorrRoles()
        }

        /**
         * As with types, failure shows a toast and ends the chain before roles are requested.
         */
        override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            showToast(getString(R.string.corr_cat_not_loaded))
        }
    }

    /**
     * Same request shape as requestCorrTypeLists, using the category and subcategory list names.
     */
    private fun requestCorrCategoryLists(){
        val args = ArrayList<String>()
        args.add(DfList.Name.Correspondence_Category.name)
        args.add(DfList.Name.Correspondence_Subcategory.name)
        args.add("true")
        val reqOb = RequestJSONObject(
            WebService.LIST.RETRIEVE_LISTS_WITH_SUBLIST.toString(),
            args
        )
        LightWeightSafeTask(FetchCorrCategoryLists()).execute(reqOb)
    }
}
