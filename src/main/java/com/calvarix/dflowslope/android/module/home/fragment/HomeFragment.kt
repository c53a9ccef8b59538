/*
 * Shows the home screen as a two-column grid of module tiles and routes a tap on a tile to that
 * module's screen. onCreateView inflates the layout, fills the user and version labels, sizes the
 * grid, builds the tiles from the app's home page info and wires the click handlers.
 * onActivityCreated then registers the device on the first visit after login, prefetches lookup
 * lists and sets the orientation. The tiles live in bindableAdapter; their isPressed flags make
 * sure only the last tapped tile is drawn highlighted. onDestroyView drops the adapter and binding
 * so nothing holds the destroyed view.
 */
package com.calvarix.dflowslope.android.module.home.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.EventViewActivity
import com.calvarix.dflowslope.android.activity.TestActivity
import com.calvarix.dflowslope.android.activity.WorkorderDetailActivity
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.adapter.DfBindableFormAdapter
import com.calvarix.dflowslope.android.databinding.HomeFragmentLayoutBinding
import com.calvarix.dflowslope.android.gcm.GcmUtil
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity
import com.calvarix.dflowslope.android.module.timecard.viewmodel.SharedDivisionalTimeCardViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.view.forms.BaseFormItem
import com.calvarix.dflowslope.android.view.forms.bindable.HomeModuleFormItem
import com.calvarix.dflowslope.mobile2.WebService

class HomeFragment : BaseNavHostFragment() {

    /**
     * Created in onCreateView and cleared in onDestroyView; the click handler and resetModules
     * dereference it with !!, so they must only run while the view exists.
     */
    private var bindableAdapter: DfBindableFormAdapter<DfBindableFormAdapter<*>.BindableViewHolder>? =
        null

    /**
     * Non-null accessor over _binding; reading it before onCreateView or after onDestroyView
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private var _binding: HomeFragmentLayoutBinding? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Records this screen's tag and bottom-nav item on the host activity; preparedModules
        // later uses the tag for its log line.
        parent.fragTag = TAGNAMES.HomeFragment.name
        parent.menuItemId = R.id.navigation_home_fragment

        val isBuildReleaseType = CalvarixApp.isDfNotificationsEnabled()
        if (isBuildReleaseType || "release" == "localtest") {
            //Check if it is first time home screen after login else avoid the register device
            if (parent.intent.extras != null) {
                // The login flow is expected to put a boolean under the REQUEST_TOKEN key; a
                // missing key reads as false, so registration is skipped.
                val isFirstTimeAfterLogin = parent.intent.extras!!
                    .getBoolean(KEYS.REQUEST_TOKEN.label)
                if (isFirstTimeAfterLogin) {
                    registerDevice()
                }
            }
        }

        setupBottomNav()

        preFetchOneTimeData()

        setScreenOrientation()

        changeFragmentTheme(R.color.black_color, R.color.black_color)
        parent.toggleBottomNav(false)
    }

    @SuppressLint("SetTextI18n", "NewApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = HomeFragmentLayoutBinding.inflate(inflater, container, false)
        val root = binding.root
        // Shows "username  |  company" when home page info is loaded, otherwise just the username.
        if (CalvarixApp.getInstance().homePageInfo != null) {
            binding.homeUserInfo.text =
                (parent.username) + "  |  " + CalvarixApp.getInstance().homePageInfo.companyName
        } else {
            binding.homeUserInfo.text = parent.username
        }
        val pInfo = CommonUtil.getAppInfo()
        var verCode = 0
        // On API 28 and above the long version code is narrowed to Int; older releases read the
        // deprecated int versionCode.
        verCode =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode.toInt() else pInfo.versionCode
        val appVersionName =
            parent.getString(R.string.copyright_text)+" "+pInfo.versionName+" (build "+verCode+")"
        binding.include1.copyRightTextLabel.text = appVersionName

        val buttonView = binding.buttonView

        val metrics = DisplayMetrics()
        parent.windowManager.getDefaultDisplay()
            .getMetrics(metrics)
        // The grid is given 70 percent of the display height, so a 2000 px tall screen yields a
        // 1400 px tall list.
        val screenHeight = (metrics.heightPixels * .7).toInt()

        // The width comes from a dimension resource, converted to whole pixels by toInt().
        val viewWidth = (parent.resources
            .getDimension(R.dimen.home_recycleview_expected_width)).toInt()

        buttonView.layoutParams.width = viewWidth
        buttonView.layoutParams.height = screenHeight

        val bindableItems = preparedModules()
        // Two vertical columns; GAP_HANDLING_NONE keeps items where they land instead of moving
        // them to fill gaps between spans.
        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        gridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        bindableAdapter = DfBindableFormAdapter(bindableItems, R.layout.db_home_screen)

        buttonView.adapter = bindableAdapter
        buttonView.layoutManager = gridLayoutManager
        buttonView.itemAnimator = DefaultItemAnimator()
        // Forces the newly attached adapter to bind every tile at once.
        buttonView.adapter!!.notifyDataSetChanged()

        // On each tap the old highlight is cleared first, so at most one tile shows the pressed
        // image, even when the tapped tile is disabled.
        bindableAdapter!!.setOnItemClickListener { _, position ->
            resetModules()
            val homeModuleFormItem =
                bindableAdapter!!.formItems[position] as HomeModuleFormItem
            // Enabled tiles are highlighted and opened; disabled ones only show a toast naming the
            // module by its watchValue plus a hint to contact an admin.
            if (homeModuleFormItem.isEnabled) {
                darkenModule(homeModuleFormItem)
                // A navHostFrag of 0 marks a tile that opens resultActivity in a new activity,
                // passing the service name and the search hint as the title.
                if (homeModuleFormItem.navHostFrag==0) {
                    // A tile whose watchValue is "WO 2588" also gets a DetailViewID extra of 2588
                    // before its activity starts.
                    if (homeModuleFormItem.watchValue == "WO 2588") {
                        val i = Intent(
                            parent, homeModuleFormItem.resultActivity
                        )
                        i.putExtra(KEYS.ServiceName.label, homeModuleFormItem.serviceName)
                        i.putExtra(KEYS.ACTIVITY_TITLE.label, homeModuleFormItem.searchHint)
                        i.putExtra(KEYS.DetailViewID.label, 2588)
                        startActivity(i)
                    } else {
                        val i = Intent(
                            parent, homeModuleFormItem.resultActivity
                        )
                        i.putExtra(KEYS.ServiceName.label, homeModuleFormItem.serviceName)
                        i.putExtra(KEYS.ACTIVITY_TITLE.label, homeModuleFormItem.searchHint)
                        startActivity(i)
                    }
                }else if (homeModuleFormItem.navHostFrag == R.id.workOrderSearchFragment) {
                    val bundle = bundleOf("showMyWoIcon" to true)
                    parent.navController.navigate(R.id.workOrderSearchFragment, bundle)
                }else {
                    // Every other tile navigates straight to its destination id through the host's
                    // nav controller.
                    parent.navController.navigate(homeModuleFormItem.navHostFrag!!)
                }
            } else {
                parent.showToast(
                    getString(
                        R.string.permission_revoke_toast,
                        homeModuleFormItem.watchValue
                    ) +
                            "\n" +
                            getString(R.string.permission_revoke_admin_toast)
                )
            }
        }
        // Opens the phone dialer with a fixed help-desk number; the number is not dialled
        // automatically.
        binding.include1.helpDeskBtn.setOnClickListener { view ->
            CommonUtil.openPhoneDialer(
                parent, "(555) 555-0100"
            )
        }
        binding.include1.emailBtn.setOnClickListener {
            onEmailClicked()
        }
        return root
    }

    /**
     * Each time the screen returns, the action bar gets the app logo, an up arrow and an empty
     * title.
     */
    override fun onResume() {
        super.onResume()
        val actionBar = parent.supportActionBar
        actionBar?.let {
            it.setLogo(R.drawable.df_icon_transparent)
            it.setDisplayHomeAsUpEnabled(true)
            it.show()
            parent.setTitle("")
        }
        // Resets the activity-scoped time card view model, turning contextOn off and dropping any
        // stored job when the user comes back home.
        val vm = ViewModelProvider(parent).get(SharedDivisionalTimeCardViewModel::class.java)
        vm.contextOn = false
        vm.job = null
    }

    override fun onStop() {
        super.onStop()
        val actionBar = parent.supportActionBar
        // Replaces the logo with a transparent color resource so other screens sharing this action
        // bar do not show the home logo.
        actionBar?.setLogo(R.color.caldroid_transparent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both references are cleared because the fragment can outlive its view; a later tap
        // handler or binding access would otherwise touch a destroyed view.
        bindableAdapter = null
        _binding = null
    }

    /**
     * Builds the home screen modules (Workorders, Projects, etc.). Each module is enabled
     * according to the home page info returned from the server.
     */
    private fun preparedModules(): ArrayList<BaseFormItem<*>> {
        // The order of add() calls is the order of tiles in the grid, filled two per row.
        val modules = ArrayList<BaseFormItem<*>>()

        // Information about which modules are unlocked.
        var info = CalvarixApp.getInstance().homePageInfo

        // Without home page info no tile can be enabled, so the user is logged out, the host
        // activity finishes and an empty list is returned, which leaves the grid blank.
        if (info == null) {
            DLog.i(parent.fragTag, "moduleInfo null")
            CalvarixApp.LOGOUT(
                parent,
                getString(R.string.notification_session_lost)
            )
            parent.finish()
            return modules
        }

        // Work orders open the work order search destination; the Boolean from info decides
        // whether the tile is enabled.
        modules.add(
            HomeModuleFormItem(
                R.drawable.workorder_color, R.drawable.workorder,
                getString(R.string.label_work_orders),
                R.color.workorder_module, NavHostActivity::class.java,
                WebService.WORKORDER.SEARCH.toString(),
                getString(R.string.title_activity_workorder_search),
                info.isWorkorderModuleEnabled, R.id.workOrderSearchFragment
            )
        )
        modules.add(
            HomeModuleFormItem(
                R.drawable.project_color, R.drawable.project,
                getString(R.string.label_projects),
                R.color.project_module, NavHostActivity::class.java, WebService.PROJECT.SEARCH.toString(),
                getString(R.string.title_activity_project_search),
                info.isProjectModuleEnabled, R.id.projectSearchFragment
            )
        )

        // Correspondence passes 0 as its destination, so a tap launches
        // CorrespondenceSearchActivity as a separate activity.
        modules.add(
            HomeModuleFormItem(
                R.drawable.correspondence_color, R.drawable.correspondence,
                getString(R.string.label_correspondences),
                R.color.correspondence_module,
                CorrespondenceSearchActivity::class.java,
                WebService.CORRESPONDENCE.SEARCH.toString(),
                getString(R.string.label_correspondences),
                info.isCorrespondenceModuleEnabled, 0
            )
        )

        // This view model is scoped to the fragment, unlike the activity-scoped one in onResume;
        // it gets the same two fields reset.
        val vm = ViewModelProviders.of(this).get(SharedDivisionalTimeCardViewModel::class.java)
        vm.contextOn = false
        vm.job = null
        // The time card tile is enabled when both time card flags are on, or when crew select is
        // on by itself.
        var isRightSet = info.isTimeCardModuleEnabled && info.isTimeCardModeEnabled
        isRightSet = isRightSet || info.isCrewSelectEnabled
        // Both time card flags on lead to the punch clock; otherwise the tile goes to my crew.
        // Example: module on, mode off, crew select on gives an enabled tile that opens
        // myCrewFragment.
        var navHostFragment=if(info.isTimeCardModuleEnabled && info.isTimeCardModeEnabled) R.id.punchClockFragment else R.id.myCrewFragment
        // Events pass 0 as their destination, so they launch EventViewActivity, with an empty
        // search hint used as the title extra.
        modules.add(
            HomeModuleFormItem(
                R.drawable.events_color, R.drawable.events,
                getString(R.string.title_activity_events_detail),
                R.color.event_module, EventViewActivity::class.java,
                WebService.EVENT.QUERY_EVENTS.toString(), "", info.isEventModuleEnabled, 0
            )
        )
        // Buildings, companies and contacts have no service name or hint and are reached only
        // through their nav destinations.
        modules.add(
            HomeModuleFormItem(
                R.drawable.building_color, R.drawable.building,
                getString(R.string.label_buildings),
                R.color.building_module, NavHostActivity::class.java,
                "", "", info.isBuildingModuleEnabled, R.id.buildingSearchFragment
            )
        )
        modules.add(
            HomeModuleFormItem(
                R.drawable.company_color, R.drawable.company,
                getString(R.string.company_btn_text),
                R.color.company_module, NavHostActivity::class.java,
                "", "", info.isCompanyModuleEnabled,
                R.id.companySearchFragment
            )
        )
        modules.add(
            HomeModuleFormItem(
                R.drawable.contact_color, R.drawable.contact,
                getString(R.string.label_contacts),
                R.color.contact_module, NavHostActivity::class.java,
                "", "", info.isContactModuleEnabled, R.id.contactSearchFragment
            )
        )
        modules.add(
            HomeModuleFormItem(
                R.drawable.timecard_color,
                R.drawable.timecard,
                getString(R.string.time_card_title),
                R.color.timecard_module, NavHostActivity::class.java,
                "", "", isRightSet, navHostFragment
            )
        )
        if ("release".equals("localtest", ignoreCase = true)) {
            modules.add(
                HomeModuleFormItem(
                    R.drawable.ic_tick,
                    R.drawable.ic_tick,
                    "Map Fragment",
                    R.color.black_color, NavHostActivity::class.java,
                    "", "", true, R.id.siteTagMapFragment
                )
            )
        }
        if ("release".equals("localtest", ignoreCase = true)) {
            modules.add(
                HomeModuleFormItem(
                    R.drawable.ic_check_circle_black_24dp,
                    R.drawable.ic_check_circle_black_24dp,
                    "Site Tag Create Fragment",
                    R.color.white_color, NavHostActivity::class.java,
                    "", "", true, R.id.testPOMCreateFragment
                )
            )
        }

        if ("release".equals("localtest", ignoreCase = true)) {
            modules.add(
                HomeModuleFormItem(
                    R.drawable.ic_action_power,
                    R.drawable.ic_action_power,
                    "WO 2588",
                    R.color.white_color, WorkorderDetailActivity::class.java,
                    "", "", true, 0
                )
            )
        }

        if ("release".equals("localtest", ignoreCase = true)) {
            modules.add(
                HomeModuleFormItem(
                    R.drawable.ic_action_retry_download,
                    R.drawable.ic_action_retry_download,
                    "Test Activity",
                    R.color.white_color, TestActivity::class.java,
                    "", "", true, 0
                )
            )
        }

        if ("release".equals("localtest", ignoreCase = true)) {
            modules.add(
                HomeModuleFormItem(
                    R.drawable.ic_clickable,
                    R.drawable.ic_clickable,
                    "Nav Frag Test",
                    R.color.white_color, NavHostActivity::class.java,
                    "", "", true, R.id.navFragTestFragment
                )
            )
        }

        // Read once and used only for the Document V2 test tile below.
        val currentServiceCode = KotlinUtil.currentServiceCode
        // Besides the literal comparison, the tile is added when the current service code contains
        // "dftest" or "dfstage".
        if ("release".equals("localtest", ignoreCase = true) || currentServiceCode.contains("dftest") || currentServiceCode.contains("dfstage")
        ) {
            modules.add(
                HomeModuleFormItem(
                    R.drawable.pdf_logo,
                    R.drawable.pdf_logo,
                    "Document V2 Test",
                    R.color.black_color, NavHostActivity::class.java,
                    "", "", true, R.id.documentInfoTestFragment
                )
            )
        }


        // The list may also hold the test tiles added above; every entry is a HomeModuleFormItem,
        // which the click handler casts without checking.
        return modules
    }

    /**
     * Quietly fetches the work order and area type lists; the results are not handled here.
     */
    private fun preFetchOneTimeData() {
        // One do-nothing delegate serves both requests, so successes and failures are ignored
        // here; whatever the app caches from these calls is handled inside CalvarixApp.
        val delegate: CalvarixApp.OneTimeResponseDelegate =
            object : CalvarixApp.OneTimeResponseDelegate {
                override fun receivedData() {}
                override fun failedToFetchData(error: String?) {}
            }
        CalvarixApp.getInstance().fetchListType(
            WebService.WORKORDER.TYPE_LIST.toString(),
            delegate
        )
        // Area types use the variant that also fetches subtypes.
        CalvarixApp.getInstance().fetchListTypeWithSubtype(
            WebService.AREA.TYPE_LIST.toString(),
            delegate
        )
    }

    private fun registerDevice() {
        DLog.i(parent.fragTag, "Registering device")
        // GcmUtil is built on the host activity, and the token request runs in the background, so
        // this call returns before registration completes.
        val gcmUtil = GcmUtil(parent)
        gcmUtil.getGcmTokenInBackground("YOUR_GCM_SENDER_ID")
    }

    private fun resetModules() {
        // Only HomeModuleFormItem entries that are currently pressed are restored; each goes back
        // to its standard image and its own text color resource.
        for (formItem in bindableAdapter!!.formItems) {
            if (formItem is HomeModuleFormItem) {
                if (formItem.isPressed) {
                    formItem.isPressed = false
                    formItem.setModuleImage(formItem.getStdImage())
                    formItem.setModuleText(
                        ContextCompat.getColor(
                            parent, formItem.textColor
                        )
                    )
                }
            }
        }
    }

    /**
     * Show selected module using image for the module.
     */
    private fun darkenModule(moduleViewRow: HomeModuleFormItem) {
        // Switches the tile to its pressed image and black text, then sets isPressed so the next
        // resetModules call knows to restore it.
        moduleViewRow.setModuleImage(moduleViewRow.getPressedImage())
        moduleViewRow.setModuleText(
            ContextCompat.getColor(
                parent,
                R.color.black_color
            )
        )
        moduleViewRow.isPressed = true
    }

    private fun setScreenOrientation() {
        // The isTablet boolean resource picks the rule: tablets follow the sensor in all four
        // orientations, other devices stay in portrait.
        if (parent.resources.getBoolean(R.bool.isTablet)) {
            parent.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        } else {
            parent.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun onEmailClicked() {
        // Opens the email form inside the same navigation graph instead of starting a separate
        // activity.
        parent.navController.navigate(R.id.emailUsFragment)
    }

}
