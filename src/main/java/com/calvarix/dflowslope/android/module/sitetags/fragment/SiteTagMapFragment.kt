/*
 * Shows the site tags of a project, work order, field report item, checklist item or building as
 * markers on a hybrid Google map. A detail panel shows the selected marker, with actions to
 * create, edit, relocate, upload photos to or download photos of a tag. Loading runs as a chain
 * through the activity-scoped SiteTagMapViewModel: getRoles feeds hasRole, which either blocks the
 * screen or calls updateRootInfo. Its rootInfo then picks the module theme and calls fetchDetails,
 * which fills name, siteTagList and buildingList. Map observers and listeners are registered only
 * once getMapAsync delivers the map, and they share the markers list, the bounds builder and
 * currentMarker. Dragging a marker stores it in dragMarker and asks for confirmation before the
 * new position is written through vm.update.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.BASEROOT
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.CAN_DELETE
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.CAN_UPLOAD
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.DOCUMENT_DOWNLOAD_TYPE
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.DetailViewID
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.NAV_HOST_ROOT_OBJECT
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.ROOT
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS.ServiceName
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.DownloadListActivity
import com.calvarix.dflowslope.android.activity.UploadListActivity
import com.calvarix.dflowslope.android.databinding.SiteTagMapLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.sitetags.model.SiteTagItem
import com.calvarix.dflowslope.android.module.sitetags.viewmodel.SiteTagMapViewModel
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DfEnums.MobileUserRole.SITE_TAG
import com.calvarix.dflowslope.android.util.DfEnums.MobileUserRole.SITE_TAG_CREATE_EDIT
import com.calvarix.dflowslope.android.util.DfEnums.MobileUserRole.SITE_TAG_PHOTO_DOWNLOAD
import com.calvarix.dflowslope.android.util.DfEnums.MobileUserRole.SITE_TAG_PHOTO_UPLOAD
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.Utility
import com.calvarix.dflowslope.mobile2.WebService.DOCUMENT
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject.Root.SITETAG
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
Class: SiteTagMapFragment.kt
Module: Site Tags
Description : displays list of site tags on google map view
 */

class SiteTagMapFragment : BaseNavHostFragment(), OnMapsSdkInitializedCallback {
    /**
     * Request code checked in onRequestPermissionsResult; a result with any other code leaves the
     * location layer untouched.
     */
    private val PERMISSION_REQUEST_LOCATION = 99

    /**
     * Backing field for binding; set in onCreateView and read through the non-null binding getter.
     */
    private var _binding: SiteTagMapLayoutBinding? = null
    internal var currentPosition: LatLng? = null // Store the current position while dragging
    /**
     * Obtained from the hosting activity in onCreate, so its LiveData and role flags outlive this
     * fragment's view; onDestroy clears it.
     */
    lateinit var vm: SiteTagMapViewModel
    /**
     * Marker most recently passed to selectMarker. The close, edit, upload and download buttons
     * read it, so they need a marker to have been selected first, since reading an unassigned
     * lateinit property throws.
     */
    lateinit var currentMarker: Marker
    /**
     * Kept across view recreations: onCreateView creates it only when null and attaches the same
     * instance to the map container again.
     */
    private var mapFragment: SupportMapFragment? = null
    /**
     * Set once the map is ready so onRequestPermissionsResult can toggle the location layer; while
     * it is null, permission results are ignored.
     */
    private var googleMap: GoogleMap? = null
    internal var dragMarker: Marker? = null // marker whose new position awaits confirmation

    /**
     * Only valid after onCreateView has inflated _binding; access before that throws.
     */
    private val binding: SiteTagMapLayoutBinding
        get() = _binding!!


    /**
     * Prepares non-view state: requests an options menu, hides the up arrow, starts the Maps SDK
     * with the latest renderer (reported back to onMapsSdkInitialized) and obtains the shared view
     * model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        val actionBar = parent.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(false)

        MapsInitializer.initialize(requireContext(), MapsInitializer.Renderer.LATEST, this)

        // Keyed on parent, so other fragments of the same activity get this same instance.
        vm = ViewModelProviders.of(parent).get(SiteTagMapViewModel::class.java)
    }

    /**
     * Adds two always-visible items: 1013 with the back label and 1014 showing only the info icon;
     * onOptionsItemSelected dispatches on these ids.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        menu.add(Menu.NONE, 1013, Menu.NONE, getString(R.string.label_back))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val infoIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_info_24)
        // With an empty title, menuIconWithText returns a single character that is drawn as the
        // icon.
        menu.add(Menu.NONE, 1014, 1, menuIconWithText(infoIcon!!, ""))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Only logs which renderer the SDK ended up with; nothing else in this class depends on it.
     */
    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> DLog.i("MapsDemo", "The latest version of the renderer is used.")
            MapsInitializer.Renderer.LEGACY -> DLog.i("MapsDemo", "The legacy version of the renderer is used.")
        }
    }

    /**
     * Clears input focus first; item 1013 then goes back and every other id, including 1014, opens
     * the info dialog. The event is always reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        CommonUtil.clearFocusFragment(parent, view)
        when (item.itemId) {
            1013 -> {
                parent.onBackPressed()
            }

            else -> {
                infoAlert()
            }
        }
        return true
    }

    /**
     * Registers this screen's tag with the host, hides the bottom navigation, wires the base
     * class's shared observers for this view model and blanks the title until rootInfo sets it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parent.fragTag = TAGNAMES.SiteTagMapFragment.name
        parent.toggleBottomNav(false)

        setupBasicObservables(vm, parent)

        parent.title = ""
    }

    /**
     * Inflates the layout and starts the loading chain. getRoles is called before the observers
     * are attached, and LiveData delivers the latest value once the view lifecycle starts, so the
     * result is not lost. The map itself is set up asynchronously in getMapAsync.
     */
    @SuppressLint("PotentialBehaviorOverride")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val actionBar = parent.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        parent.supportActionBar?.show()

        vm.getRoles()
        _binding = SiteTagMapLayoutBinding.inflate(inflater, container, false)

        val root: View = binding.root
        val mapFrItemDesc = binding.mapFrItemDesc
        val mapFrItemDescLayout = binding.mapFrItemDescLayout

        //Has Role Observer
        vm.hasRole.observe(viewLifecycleOwner, Observer { hasRole ->
            if (hasRole != null && view != null) {
                // A false role closes the screen through noRoleAlert. Only a true role loads the
                // root object passed in the fragment arguments, which in turn fires the rootInfo
                // observer.
                if (!hasRole)
                    noRoleAlert()
                else {
                    vm.updateRootInfo(arguments?.getParcelable("fragRootInfo"))
                }
            }
        })

        // Empty when absent. Here only the FIELDREPORTITEM branch reads it; it is forwarded
        // unchanged to the create and edit screens.
        val rootColorInfo = arguments?.getString("ROOT_COLOR_INFO")?:"" //To show the theme for this activity as per root

        //Root Info Observer
        vm.rootInfo.observe(viewLifecycleOwner, Observer { info ->
            if (info != null && view != null) {
                // Default title: a root of X with id 7 gives "X 7". The field report item and
                // checklist item branches overwrite it.
                parent.title = info.root + " " + info.rootId
                //To Change Fragment Color and title according to root,
                // api call with current menu id for title and logo change
                when (info.root) {
                    // Roots not listed here keep the current theme and menu id but still fetch
                    // details.
                    DfRootObject.Root.PROJECT.toString() -> {
                        changeFragmentTheme(R.color.project_module, R.color.project_module_dark)
                        parent.menuItemId = R.id.navigation_project_search_activity
                    }
                    DfRootObject.Root.WORKORDER.toString() -> {
                        changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
                        parent.menuItemId = R.id.navigation_workorder_search_activity
                    }
                    DfRootObject.Root.FIELDREPORTITEM.toString() -> {
                        //To Change menu current ID on Bottom Navigation,
                        // Either from workorder or project, because of at a time two modules are same
                        // So currentActiveMenuId with current theme and title changes automatically
                        if (rootColorInfo == DfRootObject.Root.WORKORDER.toString()) {
                            changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
                            parent.menuItemId = R.id.navigation_workorder_search_activity
                        } else {
                            changeFragmentTheme(R.color.project_module, R.color.project_module_dark)
                            parent.menuItemId = R.id.navigation_project_search_activity
                        }

                        // Only field report items show the item name panel above the map, and
                        // their title comes from vm.frName instead of the root and id.
                        mapFrItemDescLayout.visibility = View.VISIBLE
                        mapFrItemDesc.text = info.name
                        parent.title = vm.frName
                    }
                    DfRootObject.Root.CHECKLIST_ITEM.toString() -> {
                        changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
                        parent.menuItemId = R.id.navigation_workorder_search_activity
                        parent.title = getString(R.string.label_site_tags)
                    }
                    DfRootObject.Root.BUILDING.toString() -> {
                        changeFragmentTheme(R.color.building_module, R.color.building_module_dark)
                        parent.menuItemId = R.id.navigation_building_search_activity
                    }
                }

                // Runs after the theme is set; its results arrive through name, siteTagList and
                // buildingList.
                vm.fetchDetails()
            }
        })

        //Name Observer
        vm.name.observe(viewLifecycleOwner, Observer { name ->
            if (name != null && view != null) {
                binding.mapPrjName.text = name // project/WO name
            }
        })

        val mapEdit = binding.mapEdit
        val mapClose = binding.mapClose
        val mapUpload = binding.mapUpload
        val mapDownload = binding.mapDownload

        val mapDetailLayout = binding.mapDetailLayout
        // Field labels of the marker detail panel
        val mapDetailTitle = binding.mapDetailTitle
        // The detail panel rows share one row layout, so each gets its label here once;
        // selectMarker later fills their values.
        mapDetailTitle.titleTextLayout.formItemTitleLabel.text = getString(R.string.label_title)
        val mapDetailLabel = binding.mapDetailLabel
        mapDetailLabel.titleTextLayout.formItemTitleLabel.text = getString(R.string.label_site_tag_label)
        val mapDetailType =  binding.mapDetailType
        mapDetailType.titleTextLayout.formItemTitleLabel.text = getString(R.string.label_type)
        val mapDetailSubType =  binding.mapDetailSubtype
        mapDetailSubType.titleTextLayout.formItemTitleLabel.text = getString(R.string.label_subtype)
        val mapDetailComments =  binding.mapDetailComments
        mapDetailComments.titleTextLayout.formItemTitleLabel.text = getString(R.string.label_comments)
        // Same view as mapDetailComments; comments are capped at five visible lines and scroll
        // inside the panel.
        val commentsLabel =  binding.mapDetailComments
        val commentView =  commentsLabel.contentRowTextView
        commentView.maxLines = 5
        commentView.movementMethod = ScrollingMovementMethod()

        // Reused if it survived from an earlier view, so the map is not recreated on every return
        // to this screen.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
        }

        // When close map details button called
        mapClose.setOnClickListener {
            // Hides the panel and turns the current marker back to red; it stays currentMarker, so
            // edit, upload and download still act on it.
            mapDetailLayout.visibility = View.GONE
            currentMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
        }

        // The callback runs once the map is ready, possibly after the view is gone, hence the view
        // check below.
        mapFragment?.getMapAsync { map ->
            // displays a marker info line out of markers list
            fun selectMarker(
                markers: ArrayList<Marker>,
                mapDetailLayout: LinearLayout,
                commentView: TextView,
                marker: Marker
            ) {
                // Updates the shared currentMarker, then recolours the whole list: red for every
                // other marker and hue 120 for the chosen one, so at most one marker stands out.
                currentMarker = marker
                // A marker without a SiteTagItem tag still opens the panel, but its rows keep
                // whatever values they last showed.
                val siteTag = marker.tag as? SiteTagItem

                for (currentMarkers in markers) {
                    if (currentMarkers != currentMarker)
                        currentMarkers.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                    else
                        marker.setIcon(BitmapDescriptorFactory.defaultMarker(120F))
                }

                mapDetailLayout.visibility = View.VISIBLE
                if (siteTag != null) {
                    binding.mapDetailTitle.contentRowTextView.text = siteTag.title
                    binding.mapDetailLabel.contentRowTextView.text = siteTag.label
                    binding.mapDetailType.contentRowTextView.text = siteTag.type.second
                    // A missing subtype shows an empty row.
                    binding.mapDetailSubtype.contentRowTextView.text = siteTag.subType?.second ?: ""
                    commentView.text = siteTag.comments
                }

            }

            // Skips all map setup when the view was destroyed before the map became ready.
            if (view == null) {
                return@getMapAsync
            }

            try {
                googleMap = map
                //Is used to show list of site tag markers
                val markers = ArrayList<Marker>()

                map.mapType = GoogleMap.MAP_TYPE_HYBRID
                // Asks for any missing coarse or fine location permission; the location layer is
                // enabled here if either level is already granted, and a grant given later arrives
                // in onRequestPermissionsResult.
                val permissionResult = AndroidVersionUtil.checkCoarseOrFineLocationPermission(
                    parent.tagName,
                    parent,
                    requestMissingPermissions = true,
                    requireBackground = false
                )
                if(permissionResult != AndroidVersionUtil.LocationPermission.NONE) {
                    map.isMyLocationEnabled = true
                }

                // Shared by the site tag and building observers: both add positions to it, but
                // only the building observer moves the camera to the resulting bounds.
                val builder = LatLngBounds.Builder()

                // Fetches Site tags list and start displaying markers
                vm.siteTagList.observe(viewLifecycleOwner, Observer { siteTags ->
                    if (siteTags != null && view != null) {
                        // Each emission rebuilds the map: clear removes every marker, so the list
                        // is emptied too and then refilled from the new site tags.
                        map.clear()
                        markers.clear()
                        // Markers are draggable only with the relocate role; otherwise both loops
                        // do the same work.
                        if (vm.hasRelocate) {
                            for (siteTag in siteTags) {
                                //Show markers on map
                                val newMarker = LatLng(siteTag.lat, siteTag.lng)
                                val marker = map.addMarker(
                                    MarkerOptions()
                                        .position(newMarker)
                                        .draggable(true)
                                )
                                if (marker != null) {
                                    markers.add(marker)
                                    // The tag carries the SiteTagItem that selectMarker, edit,
                                    // upload, download and the drag dialog read.
                                    marker.tag = siteTag
                                    //Focus the newly created site tag
                                    if (siteTag.id == vm.createdId.value) {
                                        // The tag whose id equals createdId is selected and the
                                        // camera zooms to it at level 30.
                                        selectMarker(markers, mapDetailLayout, commentView, marker)
                                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, 30F))
                                    }
                                }
                                // Included even when addMarker returned null, so the bounds can
                                // cover a tag that has no marker.
                                builder.include(newMarker)
                            }
                        } else {
                            for (siteTag in siteTags) {
                                //Show markers on map
                                val newMarker = LatLng(siteTag.lat, siteTag.lng)
                                val marker = map.addMarker(
                                    MarkerOptions()
                                        .position(newMarker)
                                        .draggable(false)
                                )
                                if (marker != null) {
                                    markers.add(marker)
                                    marker.tag = siteTag
                                    if (siteTag.id == vm.createdId.value) {
                                        selectMarker(markers, mapDetailLayout, commentView, marker)
                                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, 30F))
                                    }
                                }
                                builder.include(newMarker)
                            }
                        }


                        // The create and edit paths are chosen on each emission from
                        // hasCreateEdit; without it, map taps stay unhandled and edit only shows
                        // the missing-role toast.
                        if (vm.hasCreateEdit) {
                            // Tapping the map opens the create screen at the tapped point. With a
                            // null list nothing happens, with an empty list LASTSITETAG is empty,
                            // and otherwise it is the label of the last tag in the list.
                            map.setOnMapClickListener { position ->
                                if (vm.siteTagList.value != null) {
                                    if (vm.siteTagList.value!!.isNotEmpty()) {
                                        val data =  bundleOf(
                                            "fragRootInfo" to vm.rootInfo.value,
                                            "LATLNG" to position,
                                            "LASTSITETAG" to vm.siteTagList.value?.last()?.label.orEmpty(),
                                            "NAME" to vm.name.value,
                                            "ROOT_COLOR_INFO" to rootColorInfo
                                        )
                                        parent.navController.navigate(R.id.siteTagCreateFragment, data)
                                    } else {
                                        val data =  bundleOf(
                                            "fragRootInfo" to vm.rootInfo.value,
                                            "LATLNG" to position,
                                            "LASTSITETAG" to "",
                                            "NAME" to vm.name.value,
                                            "ROOT_COLOR_INFO" to rootColorInfo
                                        )
                                        parent.navController.navigate(R.id.siteTagCreateFragment, data)
                                    }
                                }
                            }

                            // Passes the selected marker's SiteTagItem and the delete and document
                            // role flags, read at click time, to the edit screen.
                            mapEdit.setOnClickListener {
                                val data = bundleOf(
                                    "fragRootInfo" to vm.rootInfo.value,
                                    "MARKERDATA" to currentMarker.tag,
                                    "HASDELETE" to vm.hasDelete,
                                    "HASDELETEDOC" to vm.hasDeleteDoc,
                                    "HASUPLOADDOC" to vm.hasUploadDoc,
                                    "HASDOWNLOADDOC" to vm.hasDownloadDoc,
                                    "ROOT_COLOR_INFO" to rootColorInfo
                                )
                                parent.navController.navigate(R.id.siteTagEditFragment, data)
                            }
                        } else {
                            mapEdit.setOnClickListener {
                                parent.showToast(getString(R.string.role_missing, SITE_TAG_CREATE_EDIT))
                            }
                        }

                        mapUpload.setOnClickListener {
                            //Launched only when the user has the site tag photo upload role
                            if (vm.hasUploadDoc) {
                                // Opens the upload list for the selected tag's id; the cast
                                // requires currentMarker to carry a SiteTagItem.
                                val intent = Intent(parent, UploadListActivity::class.java)
                                intent.putExtra(BASEROOT.label, SITETAG.toString())
                                intent.putExtra(DetailViewID.label, (currentMarker.tag as SiteTagItem).id)
                                intent.putExtra(ServiceName.label, DOCUMENT.SITE_TAG_FOLDER_LIST.toString())
                                parent.startActivity(intent)
                            } else {
                                parent.showToast(getString(R.string.role_missing, SITE_TAG_PHOTO_UPLOAD))
                            }
                        }

                        mapDownload.setOnClickListener {
                            if (vm.hasDownloadDoc) {
                                // Download uses the ROOT key where upload uses BASEROOT, limits
                                // documents to the image type, and passes the delete and upload
                                // flags so that screen can offer those actions.
                                val intent = Intent(parent, DownloadListActivity::class.java)
                                intent.putExtra(ROOT.label, SITETAG.toString())
                                intent.putExtra(DetailViewID.label, (currentMarker.tag as SiteTagItem).id)
                                intent.putExtra(CAN_DELETE.label, vm.hasDeleteDoc)
                                intent.putExtra(CAN_UPLOAD.label, vm.hasUploadDoc)
                                intent.putExtra(DOCUMENT_DOWNLOAD_TYPE.label, Utility.DOCUMENT_TYPE.IMAGE.bitValue.toInt())
                                intent.putExtra(ServiceName.label, DOCUMENT.DOCUMENT_ITEM_DOCINFO_FETCH.toString())
                                parent.startActivity(intent)
                            } else {
                                parent.showToast(getString(R.string.role_missing, SITE_TAG_PHOTO_DOWNLOAD))
                            }
                        }
                    }
                })

                // Fetches Buildings list and fits the camera to their bounds
                vm.buildingList.observe(viewLifecycleOwner, { buildings ->
                    if (buildings != null && view != null) {
                        // The camera animates once per building, each time to the bounds of
                        // everything added so far, so the last animation covers all buildings plus
                        // any site tags already included; an empty list leaves the camera where it
                        // is.
                        for (building in buildings) {
                            val newMarker = LatLng(building.lat.toDouble(), building.lng.toDouble())
                            builder.include(newMarker)
                            // The builder holds at least this building's point, so build always
                            // has a position to work from here.
                            val bounds = builder.build()
                            // A bounds update throws IllegalStateException while the map has no
                            // size yet; the same bounds are then applied once the map has loaded.
                            try {
                                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20))
                            } catch (ex: IllegalStateException) {
                                map.setOnMapLoadedCallback {
                                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20))
                                }
                            }


                        }
                    }
                })

                // Shows a confirmation once a relocated site tag has been saved
                vm.updatedId.observe(viewLifecycleOwner, { updatedId ->
                    if (updatedId != null && view != null) {
                        // Shown for each non-null updatedId, which follows the vm.update call made
                        // when dragAlert saves a new position.
                        parent.showToast(getString(R.string.label_pin_relocate_success))
                    }
                })

                // When a marker is selected, it shows its info at bottom of map
                map.setOnMarkerClickListener { marker ->
                    selectMarker(markers, mapDetailLayout, commentView, marker)
                    // Returning true consumes the click, so the map does not run its own default
                    // marker behaviour.
                    true
                }

                // When a marker is dragging below dialog is shown
                map.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
                    // No work is done while the marker moves.
                    override fun onMarkerDrag(marker: Marker) {

                    }

                    // Only the release triggers the confirmation; dragMarker keeps the marker for
                    // the dialog's buttons.
                    override fun onMarkerDragEnd(marker: Marker) {
                        dragMarker = marker
                        dragAlert()
                    }

                    @SuppressLint("PotentialBehaviorOverride")
                    override fun onMarkerDragStart(marker: Marker) {
                        currentPosition = marker.position // Store the initial position
                    }
                })
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException anywhere in the setup above shows a failure toast
                // instead of crashing; anything registered before the throw stays in place.
                Toast.makeText(requireContext(), getString(R.string.alert_fail_site_tag), Toast.LENGTH_LONG).show()
            }
        }

        // Always true here because the field was set above; replace swaps out any earlier fragment
        // in the R.id.map container.
        if (mapFragment != null) {
            // Places the map fragment into its container
            val childFragmentManager = childFragmentManager
            childFragmentManager.beginTransaction()
                .replace(R.id.map, mapFragment!!)
                .commit()
        }

        return root
    }

    //Shows Alert when current user has no role to show site tags
    private fun noRoleAlert() {
        // Not cancelable by an outside tap; the only way out is the back button, which leaves the
        // screen.
        val builder = AlertDialog.Builder(parent, R.style.AppTheme_AlertDialog)
            .setTitle((getString(R.string.role_missing, SITE_TAG)))

        val dialogClickListener = DialogInterface.OnClickListener { _, _ ->
            parent.onBackPressed()
        }
        builder.setPositiveButton(getString(R.string.label_back), dialogClickListener)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // When a marker is dragged it verifies the dragged point and confirms location
    internal fun dragAlert() {
        // Both buttons share onConfirmClick and dispatch on which: the positive button carries the
        // cancel label and the negative carries continue, matching the branches below.
        val builder = AlertDialog.Builder(parent, R.style.AppTheme_AlertDialog)
            .setTitle(getString(R.string.alert_marker_drag_title))
            .setMessage(getString(R.string.alert_marker_drag_message))
        builder.setCancelable(false)
        val onConfirmClick = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                // Continue finds the tag with the same id in the current list, writes the marker's
                // new coordinates into it, tags the marker with it again and saves it. If the list
                // no longer holds that id, nothing is saved and the marker stays where it was
                // dropped.
                DialogInterface.BUTTON_NEGATIVE -> {

                    val siteTag = dragMarker?.tag as? SiteTagItem
                    if (siteTag != null) {
                        val selectedSite = vm.siteTagList.value?.find { it.id == siteTag.id }
                        if (selectedSite != null) {
                            selectedSite.lat = dragMarker!!.position.latitude
                            selectedSite.lng = dragMarker!!.position.longitude
                            dragMarker!!.tag = selectedSite // Storing changed object to the marker
                            vm.update(selectedSite)
                        }
                    }

                    dialog.dismiss()
                }

                DialogInterface.BUTTON_POSITIVE -> {
                    // Reset the marker to its original position
                    val siteTag = dragMarker?.tag as? SiteTagItem
                    if (siteTag != null) {
                        dragMarker?.position = LatLng(siteTag.lat, siteTag.lng)
                    }

                    dialog.dismiss()

                }
            }
        }
        builder.setPositiveButton(getString(R.string.menuitem_cancel), onConfirmClick)
        builder.setNegativeButton(getString(R.string.menuitem_continue), onConfirmClick)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // shows info of site tags
    private fun infoAlert() {
        // A single OK button that only dismisses; back and outside taps close it as well.
        val builder = AlertDialog.Builder(parent, R.style.AppTheme_AlertDialog)
            .setTitle(getString(R.string.label_site_tags))
            .setMessage(getString(R.string.alert_pin_info))
        builder.setCancelable(true)
        val onConfirmClick = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE ->
                    dialog.dismiss()
            }
        }
        builder.setNegativeButton(getString(R.string.notification_ok), onConfirmClick)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true) // This makes dismiss on outside click Possible
        dialog.show()
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        googleMap?.apply {
            // Handled only for request code 99 and only once the map exists; a denial or a
            // cancelled request switches the location layer off.
            if (requestCode == PERMISSION_REQUEST_LOCATION) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission is granted, enable the location layer.
                    isMyLocationEnabled = true
                } else {
                    isMyLocationEnabled = false
                }
            }
        }
    }

    //Clears the view model when the fragment is destroyed
    override fun onDestroy() {
        super.onDestroy()
        // clearVm runs here because the activity-scoped view model would otherwise keep this
        // screen's state after the fragment is gone.
        vm.clearVm()
    }

    //Adds menu icons with text
    private fun menuIconWithText(r: Drawable, title: String): CharSequence {
        // Sizes the drawable to its intrinsic bounds, then an ImageSpan covers index 0, the
        // leading space, so the icon shows before the title: the title "Info" gives " Info" with
        // the icon in place of the space.
        r.setBounds(0, 0, r.intrinsicWidth, r.intrinsicHeight)
        val sb = SpannableString(" $title")
        val imageSpan = ImageSpan(r, ImageSpan.ALIGN_BOTTOM)
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }

    /**
     * Puts the current rootInfo into the activity's intent under NAV_HOST_ROOT_OBJECT before
     * logging out; with no rootInfo the intent is left unchanged.
     */
    override fun doLogout(message: String) {
        //Pass rootInfo to the parent and pass the parent context to the logout method in main application
        val rootInfo = vm.rootInfo.value
        rootInfo?.let {
            activity?.apply {
                intent?.apply {
                    putExtra(NAV_HOST_ROOT_OBJECT.label, rootInfo)
                }
            }
        }
        CalvarixApp.LOGOUT(activity, message)
    }
}
