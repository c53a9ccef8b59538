/*
 * Shows the detail screen for one building, filling form rows, photo and plan badges, history
 * counters and a bottom navigation menu from data held in a view model shared with the parent
 * activity. onResume asks the view model to fetch the building and the user's permissions, and
 * observers attached in onCreateView rebuild the rows each time the building, area list or
 * permission list changes. setupBottomNav runs again on every building emission, so the Edit,
 * Upload and Download entries follow the latest bitPermissions. The front-of-building photo is
 * resolved by loadImage in stages: a local file found by building and jpg type, then a stored
 * document record by server id, then a background doc-info fetch whose handler stores the record
 * and calls loadImage again, then a download. Photo and plan buttons open an upload activity for a
 * result, and a changed-image result refetches the building.
 */
package com.calvarix.dflowslope.android.module.building

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.*
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.AreaEditActivity
import com.calvarix.dflowslope.android.activity.DownloadListActivity
import com.calvarix.dflowslope.android.activity.EventViewActivity
import com.calvarix.dflowslope.android.activity.HistoryAccordionActivity
import com.calvarix.dflowslope.android.activity.UploadListActivity
import com.calvarix.dflowslope.android.activity.ZoomImageUploadActivity
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory.ResponseJSONObject
import com.calvarix.dflowslope.android.databinding.BuildingDetailLayoutBinding
import com.calvarix.dflowslope.android.databinding.ChevronIconForBindableFormItemBinding
import com.calvarix.dflowslope.android.db.DfAndroidDatabase
import com.calvarix.dflowslope.android.db.dao.DocumentInfo
import com.calvarix.dflowslope.android.db.dao.DocumentInfo.CREATE_TYPE
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.recyclerview.adapter.SingleLineClickableRowAdapter
import com.calvarix.dflowslope.android.module.base.viewholder.SingleLineClickableRowViewHolder
import com.calvarix.dflowslope.android.module.base.viewitem.SingleLineClickableRowViewItem
import com.calvarix.dflowslope.android.module.building.viewmodel.BuildingDetailViewModel
import com.calvarix.dflowslope.android.module.correspondence.search.CorrespondenceSearchActivity
import com.calvarix.dflowslope.android.task.HeavyWeightSafeTask
import com.calvarix.dflowslope.android.util.CommonUtil.decodeFile
import com.calvarix.dflowslope.android.util.CommonUtil.loadDirectionsActivity
import com.calvarix.dflowslope.android.util.CommonUtil.loadDirectionsFromCoordinatesActivity
import com.calvarix.dflowslope.android.util.ContractUtil.Companion.makeStandardRecyclerView
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.ImageDownloader
import com.calvarix.dflowslope.android.util.KotlinUtil.Companion.loadThumbnailFromMediaStore
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.Utility
import com.calvarix.dflowslope.mobile2.Utility.ALLOW
import com.calvarix.dflowslope.mobile2.Utility.ALLOW.UPLOAD
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.MbBuilding
import com.calvarix.dflowslope.mobile2.bo.explict.MbDocumentInfoItem
import com.calvarix.dflowslope.mobile2.exception.MbLoginException
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject.Root
import java.math.BigDecimal
import java.util.Calendar

/**
 * Hosts the building detail view inside the parent navigation activity and receives taps on area
 * rows through ItemSelectedListener.onSelect, which the area adapter calls.
 */
class BuildingDetailFragment : BaseNavHostFragment(),
    SingleLineClickableRowViewHolder.ItemSelectedListener {
    /**
     * Taken from the parent's ViewModelProvider, so the same instance and its LiveData are shared
     * with the parent's other fragments rather than being recreated for this fragment alone.
     */
    lateinit var vm: BuildingDetailViewModel
    /**
     * Set in onCreateView and cleared in onDestroy; binding below force-unwraps it, so any access
     * outside that window throws.
     */
    private var _binding: BuildingDetailLayoutBinding? = null
    private val binding get() = _binding!!

    /**
     * Becomes true as soon as any permission list containing a WO_CREATE item is observed; nothing
     * in this class sets it back to false. It gates the Create WO bottom-nav entry and is
     * forwarded to history screens.
     */
    var hasCreate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is shared, so clearBuilding runs here, before the observers in
        // onCreateView are attached and before onResume fetches again.
        vm = ViewModelProviders.of(parent).get(BuildingDetailViewModel::class.java)
        vm.clearBuilding()

        // Check if the WRITE_EXTERNAL_STORAGE permission has been granted
        if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {

            // If it hasn't, request it
            DLog.i(parent.fragTag , "WRITE_EXTERNAL_STORAGE permission not granted, requesting")
            // Request code 123 is matched in onRequestPermissionsResult, where a denial pops this
            // screen off the back stack.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                123)
        }
    }

    /**
     * Runs after onCreateView, so the observers are already attached when the root info is pushed
     * into the view model here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val supportActionBar = parent.supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Generic title until the building observer sets "name #id", e.g. a building named Tower A
        // with id 12 is shown as "Tower A #12".
        parent.setTitle(getString(R.string.label_building_info))
        // fragTag is later used as the log tag by the image loader and task handler in this class.
        parent.fragTag = TAGNAMES.BuildingDetailFragment.name
        parent.menuItemId = R.id.navigation_building_search_activity

        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(true)

        // The "fragRootInfo" argument is the same key this fragment uses when navigating onward; a
        // missing argument passes null to updateRootInfo.
        vm.updateRootInfo(arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo"))

        // If no building is loaded yet, only the Details entry is added; the buildingInfo observer
        // calls this again once data arrives.
        setupBottomNav()
    }

    /**
     * Inflates the layout, wires the area list adapter and attaches the three observers; the
     * observers are tied to viewLifecycleOwner so they stop with the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reshows the action bar in case a previous screen hid it.
        val supportActionBar = parent.supportActionBar
        supportActionBar?.show()
        _binding = BuildingDetailLayoutBinding.inflate(inflater, container, false)
        val root = binding.root
        changeFragmentTheme(R.color.building_module, R.color.building_module_dark)

        /***** RECYCLER VIEW (FORM ITEMS) ******/
        val recyclerView = makeStandardRecyclerView(binding.buildingDetailAreasRecycler, parent)

        // The fragment itself is the row listener, so taps on area rows reach onSelect.
        val adapter = SingleLineClickableRowAdapter(this)
        recyclerView.adapter = adapter
        vm.permissionList.observe(viewLifecycleOwner) {
            if(it != null) {
                // Only the presence of a WO_CREATE entry matters; a null list or one without it
                // leaves hasCreate unchanged.
                it.firstOrNull { item ->
                    item.type == "WO_CREATE"
                }?.let {
                    hasCreate = true
                }
            }
        }
        // Each emission rebinds every row and replaces every click listener, so the listeners
        // always capture the latest building instance.
        vm.buildingInfo.observe(viewLifecycleOwner, Observer { building ->
            if (view != null && building != null) {
                // Rebuilds the bottom menu because the permission-dependent entries depend on this
                // building's bitPermissions.
                setupBottomNav()
                // All bits of UPLOAD must be present, e.g. with an UPLOAD value of 4,
                // bitPermissions 6 gives 6 and 4 = 4 (allowed) while 3 gives 0 (not allowed).
                val isUploadAllowed = (building.bitPermissions and UPLOAD.bitValue) == UPLOAD.bitValue
                // title
                parent.setTitle("${building.name} #${building.id}")
                // Building Info
                binding.buildingDetailBuildingInfoHeader.headerMatTextView.text = getString(R.string.label_building_info)
                // Building Info->Name
                binding.buildingDetailNameTextview.let {
                    it.formItemTitleLabel.text = getString(R.string.label_name)
                    it.matTextRowTextView.text = building.name
                }
                // Building Info->Nickname
                binding.buildingDetailNicknameTextview.let {
                    it.formItemTitleLabel.text = getString(R.string.label_nickname)
                    it.matTextRowTextView.text = building.nickName
                }
                // Building Info->Type
                binding.buildingDetailTypeTextview.let {
                    it.formItemTitleLabel.text = getString(R.string.label_type)
                    it.matTextRowTextView.text = building.type
                }
                // Building Info->Address
                binding.buildingDetailAddressTextview.let {
                    it.formItemTitleLabel.text = getString(R.string.label_address)
                    it.matClickableRowTextView.text = building.address
                    // Replaces the row's chevron with a map icon, since tapping the address opens
                    // directions.
                    ChevronIconForBindableFormItemBinding.bind(it.root).formItemRowChevron.let { chevron->
                        chevron.setImageResource(R.drawable.ic_map)

                    }
                    it.formItemRowContentLayout.setOnClickListener {
                        // compareTo is used because BigDecimal.equals also compares scale, so
                        // 0.000 would not equal 0; here a latitude or longitude of 0.000 counts as
                        // unset. Coordinates are used only when both are non-zero and the position
                        // was not auto-geocoded; otherwise directions are looked up by address
                        // text.
                        if(building.latitude.compareTo(BigDecimal(0)) != 0 &&
                            building.longitude.compareTo(BigDecimal(0)) != 0 &&
                            !building.autoGeocoded) {
                            loadDirectionsFromCoordinatesActivity(parent, building.address, building.latitude, building.longitude)
                        } else {
                            loadDirectionsActivity(parent, building.address)
                        }
                    }
                }


                // Building Photos
                binding.buildingDetailFobHeader.headerMatTextView.text = getString(R.string.label_front_of_building)

                // Building Photos: Front of Building
                loadImage()

                binding.buildingDetailFobAddButton.constructiveMaterialButtonItem.let {
                    it.text = getString(R.string.button_add_fob)
                    it.setOnClickListener {
                        if(isUploadAllowed) {
                            // The same request code is used by all three image buttons;
                            // onActivityResult refetches the building when the activity returns
                            // IMAGE_CHANGED. The server path string and document id tell the
                            // upload activity which slot is being replaced.
                            startActivityForResult(
                                buildingImageIntent(
                                    building.frontOfBuildingId,
                                    building.id,
                                    "/DOCS:/Front of Building/",
                                    getString(R.string.label_front_of_building)
                                ), IMAGE_CHANGEABLE
                            )
                        } else {
                            parent.showToast(getString(R.string.toast_upload_building_permission_required))
                        }
                    }
                }


                // Building Additional Info
                binding.buildingDetailAdditionalInfoHeader.headerMatTextView.text =
                    getString(R.string.label_additional_info)

                // Building Additional Info->Description
                binding.buildingDetailDescriptionTextview.let {
                    it.formItemTitleLabel.text = getString(R.string.label_description)
                    it.matTextRowTextView.text = building.description
                }

                // Building Additional Info->Notes
                binding.buildingDetailNotesTextview.let {
                    it.formItemTitleLabel.text = getString(R.string.label_notes)
                    it.matTextRowTextView.text = building.notes
                }

                // Building Additional Info-> Complex Notes
                binding.buildingDetailComplexNotesTextview.let {
                    it.formItemTitleLabel.text = getString(R.string.label_complex_notes)
                    it.matTextRowTextView.text = building.complexNotes
                }

                // Building Plans
                binding.buildingDetailPlansHeader.headerMatTextView.text = getString(R.string.label_plans)

                // Building Plans
                val roof_plan = if(building.roofPlanId > 0) 1 else 0
                binding.buildingDetailRoofPlansTextview.let {
                    it.viewItemBadgeTitle.text = getString(R.string.label_roof_plan)
                    it.viewItemBadgeTextview.text = roof_plan.toString()
                    it.viewItemBadgeLayout.setOnClickListener {
                        if(isUploadAllowed) {
                            startActivityForResult(
                                buildingImageIntent(
                                    building.roofPlanId,
                                    building.id,
                                    "/DOCS:/Roof Plan/",
                                    getString(R.string.label_roof_plan)
                                ), IMAGE_CHANGEABLE
                            )
                        } else {
                            parent.showToast(getString(R.string.toast_upload_building_permission_required))
                        }
                    }
                }

                // Same presence rule as the roof plan: any positive aerialViewId shows "1".
                val aerialPhotoCount = if(building.aerialViewId > 0) 1 else 0
                binding.buildingDetailAerialPhotoTextview.let {
                    it.viewItemBadgeTitle.text = getString(R.string.label_aerial_photo)
                    it.viewItemBadgeTextview.text = aerialPhotoCount.toString()
                    it.viewItemBadgeLayout.setOnClickListener {
                        if(isUploadAllowed) {
                            startActivityForResult(
                                buildingImageIntent(
                                    building.aerialViewId,
                                    building.id,
                                    "/DOCS:/Aerial Photo/",
                                    getString(R.string.label_aerial_photo)
                                ), IMAGE_CHANGEABLE
                            )
                        } else {
                            parent.showToast(getString(R.string.toast_upload_building_permission_required))
                        }
                    }
                }


                // Building Areas
                binding.buildingDetailAreasHeader.headerMatTextView.text = getString(R.string.label_areas)

                // Building Add New Area Button
                binding.buildingDetailAddAreaTextview.let {
                    it.matFormItemIconRowTextView.text = getString(R.string.new_area_button_text)
                    // Opens area creation with this building as the root; the new area reaches the
                    // list through the view model, not through a result here.
                    it.popupmenuIconLayout.setOnClickListener {
                        val controller = parent.navController
                        val rootObjectPair = Pair("fragRootInfo", DfDivisionalRootInfo(DfRootObject.Root.BUILDING.toString(), building.id, building.name))
                        controller.navigate(R.id.areaCreateFragment, bundleOf(rootObjectPair))
                    }
                }


                // Building History
                binding.buildingDetailHistoryHeader.headerMatTextView.text = getString(R.string.label_history)

                binding.buildingDetailProjectCountTextview.let {
                    it.viewItemBadgeTitle.text = getString(R.string.label_projects)
                    // The badge counts come from the building record; the history screen fetches
                    // the actual items through the services chosen in historyIntent.
                    it.viewItemBadgeTextview.text = building.projects.toString()
                    it.viewItemBadgeLayout.setOnClickListener {
                        val intent = historyIntent(building.id, building.name, DfRootObject.Root.PROJECT)
                        parent.startActivity(intent)
                    }
                }

                binding.buildingDetailWoCountTextview.let {
                    it.viewItemBadgeTitle.text = getString(R.string.label_work_order)
                    it.viewItemBadgeTextview.text = building.workOrders.toString()
                    it.viewItemBadgeLayout.setOnClickListener {
                        // WORKORDER falls into historyIntent's else branch, which selects the work
                        // order services.
                        val intent = historyIntent(building.id, building.name, DfRootObject.Root.WORKORDER)
                        parent.startActivity(intent)
                    }
                }

                // The events badge is hidden with GONE when linked events cannot be viewed; in
                // that case no click listener is set.
                binding.buildingDetailEventCountTextview.let { viewItem ->
                    if(CalvarixApp.getInstance().canViewLinkedEvents()) {
                        viewItem.viewItemBadgeTitle.text = getString(R.string.title_activity_events_detail)
                        viewItem.viewItemBadgeTextview.text = building.events.toString()
                        viewItem.viewItemBadgeLayout.setOnClickListener {
                            val intent = Intent(parent, EventViewActivity::class.java)
                            intent.putExtra(DetailViewID.label, building.id)
                            intent.putExtra(ROOT.label, DfRootObject.Root.BUILDING.toString())
                            intent.putExtra(ACTIVITY_TITLE.label, building.name)
                            parent.startActivity(intent)
                        }
                    } else {
                        viewItem.viewItemBadgeLayout.visibility = View.GONE
                    }
                }

                // Same visibility rule as events, using the correspondence view check.
                binding.buildingDetailCorrCountTextview.let { viewItem ->
                    if(CalvarixApp.getInstance().canViewLinkedCorrespondences()) {
                        viewItem.viewItemBadgeTitle.text =
                            getString(R.string.label_correspondences)
                        viewItem.viewItemBadgeTextview.text = building.correspondences.toString()
                        viewItem.viewItemBadgeLayout.setOnClickListener {
                            val intent = Intent(parent, CorrespondenceSearchActivity::class.java)
                            intent.putExtra(DetailViewID.label, building.id)
                            intent.putExtra(ROOT.label, DfRootObject.Root.BUILDING.toString())
                            intent.putExtra(ACTIVITY_TITLE.label, building.name)
                            parent.startActivity(intent)
                        }
                    } else {
                        viewItem.viewItemBadgeLayout.visibility = View.GONE
                    }
                }

                binding.buildingDetailSiteTagCountTextview.let {
                    it.viewItemBadgeTitle.text = getString(R.string.label_site_tags)
                    it.viewItemBadgeTextview.text = building.siteTagCount.toString()
                    it.viewItemBadgeLayout.setOnClickListener {
                        val controller = parent.navController
                        val rootObjectPair = Pair("fragRootInfo", DfDivisionalRootInfo(DfRootObject.Root.BUILDING.toString(), building.id, building.name))
                        // Opens the site tag map with the same "fragRootInfo" argument shape used
                        // for area creation.
                        controller.navigate(R.id.siteTagMapFragment, bundleOf(rootObjectPair))
                    }
                }
            }
        })

        // Each emission is mapped to area rows whose root object carries the AREA root and the
        // area id, with the area name as the label.
        vm.areaInfo.observe(viewLifecycleOwner) {
            if (view != null && it != null) {
                adapter.addItems(it.map {
                    SingleLineClickableRowViewItem(
                        rootObject = DfRootObject(
                            Root.AREA.toString(),
                            it.id
                        ), name = it.name, title = "",
                        subtitle = "",
                        imageResourceId = R.drawable.ic_navigate_next_grey_24dp
                    )
                })
                // Requests the next batch whenever the view model reports more areas, so each
                // emission can trigger another fetch until moreAreas is false.
                if (vm.moreAreas) {
                    vm.fetchAreas()
                }
            }
        }

        return root
    }

    /**
     * Runs on every resume, including the return from upload, history and edit screens, so the
     * building and permissions are re-read each time.
     */
    override fun onResume() {
        super.onResume()
        serverRequestWrapper {
            vm.fetch()
            vm.getPermissions()
        }
    }

    /**
     * Only two request codes are handled here; any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == IMAGE_CHANGEABLE) {
            if (resultCode == IMAGE_CHANGED) {
                // Refetching the building makes the observer run loadImage and the badge updates
                // again.
                vm.fetch()
            }
        } else if (requestCode == 2008) {
            if (resultCode == 2009 && data != null) {
                val newAreaId = data.getIntExtra(AREA_ID.label, 0)
                val newAreaTitle = data.getStringExtra(AREA_TITLE.label) ?: ""

                // Non-positive ids, including the default 0 for a missing extra, are dropped
                // without a toast.
                if(newAreaId > 0) {
                    parent.showToast(getString(R.string.toast_area_created))
                    vm.addNewArea(MbBuilding.AreaQuickFindInfo().apply {
                        setId(newAreaId)
                        setName(newAreaTitle)
                    })
                }
            }
        }
    }

    /**
     * Rebuilds the menu from scratch on each call: group 0 is removed first so repeated calls do
     * not stack duplicate entries. Nothing happens when the parent has no bottom nav. Entry order
     * comes from index, e.g. with EDIT and DOWNLOAD but not UPLOAD granted the order is Details 0,
     * Edit 1, Download 2, Create WO 3.
     */
    override fun setupBottomNav() {
        parent.bottomNav?.let { bottomNav ->
            parent.toggleBottomNav(true)
            parent.bottomNav!!.menu.removeGroup(0)
            var index = 0
            parent.bottomNav!!.menu
                .add(0, R.id.buildingDetailFragment, index++, getString(R.string.bottom_nav_details))
                .setIcon(R.drawable.building)

            // With no building loaded, the menu holds only Details, which is always added.
            vm.buildingInfo.value?.let {
                val allowedBits = it.bitPermissions
                val allowUpdate = ALLOW.EDIT
                if ((allowedBits and allowUpdate.bitValue) == allowUpdate.bitValue) {
                    parent.bottomNav!!.menu
                        .add(0, R.id.buildingEditFragment, index++, R.string.label_edit)
                        .setIcon(R.drawable.ic_mode_edit)
                }

                val allowUpload = ALLOW.UPLOAD
                if ((allowedBits and allowUpload.bitValue) == allowUpload.bitValue) {
                    parent.bottomNav!!.menu
                        .add(
                            0,
                            R.id.navigation_upload_list_activity,
                            index++,
                            R.string.menuitem_upload
                        )
                        .setIcon(R.drawable.ic_file_upload)
                }

                val allowDownload = ALLOW.DOWNLOAD
                if ((allowedBits and allowDownload.bitValue) == allowDownload.bitValue) {
                    parent.bottomNav!!.menu
                        .add(
                            0,
                            R.id.navigation_download_list_activity,
                            index++,
                            R.string.menuitem_download
                        )
                        .setIcon(R.drawable.ic_file_download_24dp)
                }

                // Added for every loaded building regardless of hasCreate; the permission check
                // happens when it is tapped.
                parent.bottomNav!!.menu
                    .add(0, R.id.workOrderPreCreateFragment, index++, "${getString(R.string.label_create)} WO")
                    .setIcon(R.drawable.ic_add_grey)
            }

            // Returning false leaves the tapped item unselected, so the Details entry stays
            // highlighted. Tapping Details reaches doNav with an id that matches no branch, so
            // nothing happens.
            bottomNav.setOnNavigationItemSelectedListener {
                if(it.itemId == R.id.workOrderPreCreateFragment) {
                    if (hasCreate) {
                        doNav(it.itemId)
                    } else {
                        parent.showToast(
                            getString(
                                R.string.permission_missing,
                                DfEnums.MobilePermissionType.WO_CREATE
                            )
                        )
                    }
                } else {
                    doNav(it.itemId)
                }
                false
            }

            parent.showAllBottomNavTitles(bottomNav)
        }
    }

    /**
     * Does nothing when no building is loaded; each id is tested with its own if, and at most one
     * matches a given menu id.
     */
    private fun doNav(menuItemId: Int) {
        vm.buildingInfo.value?.let { building ->
            if (menuItemId == R.id.buildingEditFragment) {
                val controller = parent.navController
                // The edit screen gets an empty name, unlike the create-WO route, which passes the
                // building name.
                val rootObjectPair = Pair("fragRootInfo", DfDivisionalRootInfo(DfRootObject.Root.BUILDING.toString(), building.id ?: 0, ""))
                controller.navigate(R.id.buildingEditFragment, bundleOf(rootObjectPair))
            }
            if (menuItemId == R.id.navigation_upload_list_activity) {
                val intent = Intent(parent, UploadListActivity::class.java)
                intent.putExtra(BASEROOT.label, DfRootObject.Root.BUILDING.toString())
                intent.putExtra(DetailViewID.label, building.id ?: 0)
                intent.putExtra(
                    ServiceName.label,
                    WebService.BUILDING.FOLDER_LIST.toString()
                )
                parent.startActivity(intent)
            }
            if (menuItemId == R.id.navigation_download_list_activity) {
                // canDelete tests the DELETE_DOWNLOADED_UPLOADED bits; canUpload tests the
                // DOWNLOAD bits and is sent as CAN_UPLOAD.
                val allowDownload = ALLOW.DELETE_DOWNLOADED_UPLOADED
                val allowedBits = building.bitPermissions
                val canDelete = ((allowedBits and allowDownload.bitValue) == allowDownload.bitValue)

                val allowUpload = ALLOW.DOWNLOAD
                val canUpload = ((allowedBits and allowUpload.bitValue) == allowUpload.bitValue)

                val intent = Intent(parent, DownloadListActivity::class.java)
                intent.putExtra(ROOT.label, DfRootObject.Root.BUILDING.toString())
                intent.putExtra(DetailViewID.label, vm.buildingInfo.value!!.id)
                // The raw permission bits are also forwarded so the download list can do its own
                // checks.
                intent.putExtra(PHOTODELETE_BitPermissions.label, vm.buildingInfo.value!!.bitPermissions)
                intent.putExtra(CAN_DELETE.label, canDelete)
                intent.putExtra(CAN_UPLOAD.label, canUpload)
                // The download list is limited to the IMAGE document type through its bitValue.
                intent.putExtra(DOCUMENT_DOWNLOAD_TYPE.label, Utility.DOCUMENT_TYPE.IMAGE.bitValue)
                intent.putExtra(
                    ServiceName.label,
                    WebService.DOCUMENT.DOCUMENT_ITEM_DOCINFO_FETCH.toString()
                )
                parent.startActivity(intent)
            }
            if (menuItemId == R.id.workOrderPreCreateFragment) {
                val controller = parent.navController
                // Uses 0 and an empty name as fallbacks for a missing building, although the outer
                // let already requires one.
                val rootObjectPair =
                    Pair(
                        "fragRootInfo",
                        DfDivisionalRootInfo(
                            DfRootObject.Root.BUILDING.toString(),
                            vm.buildingInfo.value?.id ?: 0,
                            vm.buildingInfo.value?.name ?: ""
                        )
                    )
                controller.navigate(R.id.workOrderPreCreateFragment, bundleOf(rootObjectPair))
            }
        }
    }

    /**
     * An empty grantResults array, which Android delivers when the request is cancelled, leaves
     * the screen in place; a grant does nothing further.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Check if the permission was granted
        if (requestCode == 123 && grantResults.isNotEmpty()) {
            when(grantResults.first()) {
                PackageManager.PERMISSION_GRANTED -> {
                }
                PackageManager.PERMISSION_DENIED -> {
                    // Leaves the screen on denial and tells the user why.
                    parent.navController.popBackStack()
                    parent.showToast("Storage permission must be enabled in order to view Buildings")
                }
            }
        }
    }

    // Navigate to Area Edit Activity
    override fun onSelect(rootName: String, id: Int, otherData: String) {
        // id and otherData come from the tapped row; the building's area permission bits go along,
        // or 0 when no building is loaded.
        val loadAreaEdit = Intent(parent, AreaEditActivity::class.java)
        loadAreaEdit.putExtra(DetailViewID.label, id)
        loadAreaEdit.putExtra(ACTIVITY_TITLE.label, otherData)
        loadAreaEdit.putExtra(
            PHOTOUPLOAD_BitPermissions.label,
            vm.buildingInfo.value?.bitAreaPermissions ?: 0
        )
        parent.startActivity(loadAreaEdit)
    }

    /**
     * docid is the server document currently in the slot (0 or less when the slot is empty) and id
     * is the building id; the upload activity is told the root, target path and title.
     */
    private fun buildingImageIntent(docid: Int, id: Int, serverRelPath: String, title: String): Intent {
        val intent = Intent(parent, ZoomImageUploadActivity::class.java)
        intent.putExtra(ROOT.label, DfRootObject.Root.BUILDING.toString())
        intent.putExtra(DetailViewID.label, id)
        intent.putExtra(DOC_SERVER_ID.label, docid)
        intent.putExtra(SERVER_PATH.label, serverRelPath)
        intent.putExtra(ACTIVITY_TITLE.label, title)
        return intent
    }

    private fun historyIntent(id: Int, title: String, root: DfRootObject.Root): Intent {
        val intent = Intent(parent, HistoryAccordionActivity::class.java)
        // PROJECT selects the project count and list services with the projects label; every other
        // root, WORKORDER here, selects the work order services.
        val (getCountService, getService, dataName) = when(root) {
            Root.PROJECT -> Triple(WebService.BUILDING.PROJECTS_COUNT.toString(), WebService.BUILDING.PROJECTS.toString(), getString(R.string.label_projects))
            else -> Triple(WebService.BUILDING.WORKORDERS_COUNT.toString(), WebService.BUILDING.WORKORDERS.toString(), getString(R.string.label_work_orders))
        }
        intent.putExtra(DetailViewID.label, id)
        intent.putExtra(ServiceName.label, getCountService)
        intent.putExtra(ItemServiceName.label, getService)
        intent.putExtra(ACTIVITY_TITLE.label, dataName)
        intent.putExtra(BUILDING_NAME.label, title)
        // The current hasCreate value is copied at click time; a later permission change does not
        // reach an already opened history screen.
        intent.putExtra("HASCREATE", hasCreate)
        return intent
    }

    /**
     * Searches exclusively on the special imageview for FOB.
     * If found, performs image loading to that image view
     */
    private fun loadImage() {
        // The early return and the let both guard the same null case, so nothing happens before a
        // building is loaded.
        if(vm.buildingInfo.value == null) return
        val db = DfAndroidDatabase.getInstance()
        vm.buildingInfo.value?.let { building ->
            val serverDocId = building.frontOfBuildingId
            // Looked up on the parent activity by id and may be null; every use below is
            // null-safe.
            val imageView = parent.findViewById<ImageView>(R.id.item_image)

            try {
                // first try loading a local image
                val docInfo =
                    db.getDocumentInfoWithServerPath(DfRootObject.Root.BUILDING.toString(), building.id.toString(), "jpg", "", true)
                if (docInfo != null) {
                    val uri = docInfo.getAsset_url()
                    val bitmap: Bitmap?
                    bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val minThumbWidth: Int = CalvarixApp.fetchMaxUploadDimension().toInt()
                        val minThumbHeight: Int = CalvarixApp.fetchMaxUploadDimension().toInt()
                        loadThumbnailFromMediaStore(uri, minThumbWidth, minThumbHeight, parent.contentResolver)
                    } else {
                        decodeFile(uri, CalvarixApp.fetchMaxUploadDimension().toInt(), CalvarixApp.fetchMaxUploadDimension().toInt(), null)
                    }
                    // if downloaded, load the image and return
                    if (bitmap != null) {
                        imageView?.setImageBitmap(bitmap)
                        // Only this local path forces the view visible.
                        imageView?.visibility = View.VISIBLE
                        DLog.i("IMAGE_LOADER", "loading image from device, upload in progress...")
                        return
                    }
                }

                // otherwise look up the front of building document by its server id
                if(serverDocId > 0) {
                    val dbDocInfoItem = db.getDfDocumentByServerDocId(serverDocId)

                    // docinfo record exists, try to decode the stored image
                    if (dbDocInfoItem != null) {
                        val bitmap: Bitmap?
                        bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Unlike the first lookup, the Q branch still uses decodeFile, only
                            // adding the content resolver.
                            decodeFile(
                                dbDocInfoItem.getAsset_url(),
                                CalvarixApp.fetchMaxUploadDimension().toInt(),
                                CalvarixApp.fetchMaxUploadDimension().toInt(),
                                parent.contentResolver
                            )
                        } else {
                            decodeFile(
                                dbDocInfoItem.getAsset_url(),
                                CalvarixApp.fetchMaxUploadDimension().toInt(),
                                CalvarixApp.fetchMaxUploadDimension().toInt(),
                                null
                            )
                        }
                        // if downloaded, load the image and return
                        if (bitmap != null) {
                            imageView?.setImageBitmap(bitmap)
                            DLog.i("ImageDownloader", "loading image from device, saved server trip")
                            return
                        }
                    } else {
                        // With no stored record, the doc info is fetched in the background for the
                        // building's images; its handler stores the matching record and calls
                        // loadImage again, which then finds it. The return skips the default-image
                        // step, leaving the view as it was until the handler runs.
                        val task = HeavyWeightSafeTask()
                        task.registerCompletionHdlr(getServerDocInfoTaskHandler())
                        task.execute(
                            RequestJSONObject(
                                WebService.DOCUMENT.DOCUMENT_ITEM_DOCINFO_FETCH.toString(),
                                arrayListOf(
                                    DfRootObject(DfRootObject.Root.BUILDING.toString(), building.id),
                                    Utility.DOCUMENT_TYPE.IMAGE.bitValue
                                ),
                                false,
                                false
                            )
                        )
                        return
                    }

                    // image not on device, try downloading from server
                    val documentDownloadUrl = CalvarixApp.getDocDownloadUrl(
                        serverDocId, CalvarixApp.fetchMaxUploadDimension().toInt()
                    )

                    if (imageView != null) {
                        val imageDownloader = ImageDownloader(dbDocInfoItem)
                        imageDownloader.setMode(ImageDownloader.Mode.NO_DOWNLOADED_DRAWABLE)
                        imageDownloader.download(documentDownloadUrl, imageView)
                        DLog.i(parent.fragTag, "fetching image from server then loading it...")
                    }
                }
            } catch (e: MbLoginException) {
                CalvarixApp.LOGOUT(parent, "Sorry, Application was restarted by android, Please login again.")
            }
            // The default image is used only when the view holds no drawable at all, so an image
            // from an earlier load is kept.
            if (imageView != null && imageView.drawable == null) {
                imageView.setImageResource(R.drawable.noimagefound) // load with defaultimg
            }
        }
    }

    /**
     * Handles the doc-info fetch started by loadImage and closes the loop by calling loadImage
     * again or showing the default image.
     */
    private fun getServerDocInfoTaskHandler(): HeavyWeightSafeTask.CompletionHandler {
        return object : HeavyWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(json: ResponseJSONObject?) {
                try {
                    // The result is dropped if the fragment is detached, the activity is finishing
                    // or the building has been cleared, because the code below reads the building
                    // and the activity's views.
                    if (activity != null && !parent.isFinishing && vm.buildingInfo.value != null) {
                        DLog.i(parent.fragTag,  String.format("SUCCESS!!! type:%s classname: %s", json?.type, json?.className))
                        val jacksonObjectMapper = CalvarixApp.getJacksonObjectMapper()
                        // Builds the Jackson type ArrayList<MbDocumentInfoItem> so the response
                        // object is converted into typed items rather than maps.
                        val type = jacksonObjectMapper.typeFactory.constructParametrizedType(
                            ArrayList::class.java, ArrayList::class.java, MbDocumentInfoItem::class.java
                        )
                        val o = jacksonObjectMapper.convertValue<ArrayList<MbDocumentInfoItem>>(json?.`object`, type)
                        val fileStatuses = ArrayList<DocumentInfo>()
                        val dfAndroidDatabase = DfAndroidDatabase.getInstance()
                        // A single DocumentInfo is filled, and the loop breaks on the first match,
                        // so at most one record is stored.
                        val docInfo = DocumentInfo()
                        for (m in o) {
                            // Only the item whose id equals frontOfBuildingId is kept, e.g. items
                            // with ids 10 and 42 and a front-of-building id of 42 store the second
                            // and stop.
                            if (m.getId() != null && m.getId() == vm.buildingInfo.value!!.frontOfBuildingId) {
                                // Created and last-accessed times share one millisecond timestamp.
                                val this_exact_moment = Calendar.getInstance().timeInMillis
                                with(docInfo) {
                                    doc_server_name = m.getName()
                                    upload_dir_path = m.getServerDocPath()
                                    server_id = vm.buildingInfo.value!!.frontOfBuildingId
                                    root = DfRootObject.Root.BUILDING.toString()
                                    root_id = vm.buildingInfo.value!!.id.toString()
                                    service_code = CalvarixApp.getInstance().LOGIN_DIRECTORY.getCURRENT_SERVICE_CODE()
                                    asset_type = "jpg"
                                    scheduled = true
                                    // Marks the record as created for download and scheduled.
                                    created_for = CREATE_TYPE.DOWNLOAD.bitValue
                                    created_dts = this_exact_moment
                                    last_accessed_dts = this_exact_moment
                                }
                                fileStatuses.add(docInfo)
                                break
                            }
                        }

                        // Store the front of building document info
                        dfAndroidDatabase.insert_or_update_DocumentInfos(fileStatuses)
                        DLog.i(parent.fragTag , "Document added to db")
                        // Re-runs the lookup only if an entry was stored above, since
                        // getDfDocumentByServerDocId then finds it and the load proceeds from the
                        // device or by download. Otherwise the placeholder is shown.
                        if (fileStatuses.isNotEmpty()) {
                            loadImage()
                        } else {
                            parent.findViewById<ImageView>(R.id.item_image)?.setImageResource(R.drawable.noimagefound)
                        }
                    }
                } catch(e: MbLoginException) {
                    CalvarixApp.LOGOUT(parent, "Sorry, Application was restarted by android, Please login again.")
                }
            }

            /**
             * Shows the server's message, or an empty toast when none is given, unless the
             * activity is finishing.
             */
            override fun onTaskFailure(ret: ResponseJSONObject?) {
                if (parent.isFinishing) {
                    return
                }
                parent.showToast(ret?.prettyMessage ?: "")
                DLog.i(parent.fragTag , "failed to fetch folder list, error: " + ret!!.prettyMessage)
            }
        }
    }

    /**
     * Releases the binding only in onDestroy, so it stays set between onDestroyView and onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * Puts the current root info on the host activity's intent before logging out; when rootInfo
     * is null nothing is added.
     */
    override fun doLogout(msg: String) {
        vm.rootInfo.value?.let { rootInfo ->
            activity?.apply {
                intent?.apply {
                    putExtra(NAV_HOST_ROOT_OBJECT.label, rootInfo)
                }
            }
        }

        CalvarixApp.LOGOUT(activity, msg)
    }

    /**
     * Sent as the request code by the photo and plan buttons; a result of IMAGE_CHANGED triggers a
     * refetch in onActivityResult.
     */
    private val IMAGE_CHANGEABLE = 100
    private val IMAGE_CHANGED = 101
}
