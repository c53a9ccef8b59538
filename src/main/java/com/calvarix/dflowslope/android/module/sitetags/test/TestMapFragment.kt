/*
 * Shows a test map screen inside the navigation host. onCreate enables the options menu, and
 * onCreateView inflates the layout, fills two labels with fixed text and embeds a child map
 * fragment. That fragment's ready callback sets up markers, the info-window adapter and click
 * listeners. The child map fragment is kept in a field, so it is created once per fragment
 * instance and placed into the map container again each time the view is rebuilt. Every options
 * menu selection pops the navigation back stack.
 */
package com.calvarix.dflowslope.android.module.sitetags.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class TestMapFragment : BaseNavHostFragment() {

    private var mapFragment : SupportMapFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(Menu.NONE, 1013, Menu.NONE, getString(R.string.label_back))
            .setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS
            )
    }

    /**
     * The item is not checked, so every entry, including 1013 added above, acts as back. Focus is
     * cleared on the current view before popping, and returning true marks the event consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        CommonUtil.clearFocusFragment(parent,this@TestMapFragment.view)
        parent.navController.popBackStack()
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.menuItemId = R.id.navigation_project_search_activity
        parent.toggleBottomNav(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        parent.title = "Map Fragment"
        changeFragmentTheme(R.color.project_module, R.color.project_module_dark)
        parent.fragTag = TAGNAMES.TestMapFragment.name

        val v: View = inflater.inflate(R.layout.test_pom_map_layout, container, false)


        val whoCreated = v.findViewById<TextView>(R.id.map_who_created)
        whoCreated.text = "Jordan"

        val prjName = v.findViewById<TextView>(R.id.map_prj_name)
        prjName.text = "testing"

        // The field outlives the fragment's view, so later onCreateView calls reuse this map
        // fragment instead of making another.
        if(mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
        }
        if (mapFragment != null) {
            // The callback runs once the map is ready, which happens after the transaction below
            // attaches the fragment. Everything set inside applies to that GoogleMap only.
            mapFragment!!.getMapAsync { mMap ->
                val position = LatLng(1.289545, 103.849972)

                // With no context the let yields null, and a null adapter leaves the map on its
                // default info-window rendering.
                mMap.setInfoWindowAdapter(context?.let { CustomInfoWindowAdapter(it,"bloop!") })

                mMap.addMarker(
                    MarkerOptions()
                        .position(position)
                        .title("Singapore"))
                // Recenters on the marker and keeps the current zoom.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(position))
                // listening to map single tap event
                mMap.setOnMapClickListener { mapPoint ->
                    // add the marker
                    mMap.addMarker(
                        MarkerOptions()
                            .position(mapPoint)
                            .title("test")
                            .snippet("Type: testtype\nTap to edit")
                            .draggable(true))
                }

                // Only shows a toast and does not use the clicked marker.
                mMap.setOnInfoWindowClickListener{ marker ->
                    parent.showToast("Info window clicked")

                }
            }
        }

        if (mapFragment!= null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // replace swaps out whatever is in the map container; commit schedules the transaction
            // rather than running it at once.
            fragmentTransaction.replace(R.id.map, mapFragment!!)
            fragmentTransaction.commit()
        }

        return v
    }
}
