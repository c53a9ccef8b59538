/*
 * Renders marker info windows from one view inflated at construction and reused for every marker.
 * Each call overwrites the title and snippet with the marker's values and the third field with the
 * fixed string passed in. The same view is then handed back to the map.
 */
package com.calvarix.dflowslope.android.module.sitetags.test

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import com.calvarix.dflowslope.android.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class CustomInfoWindowAdapter(context: Context, private val testString:String) : GoogleMap.InfoWindowAdapter {

    /**
     * The cast needs the context to be an Activity, otherwise construction throws.
     */
    private var mWindow: View =  (context as Activity).layoutInflater.inflate(
        R.layout.pom_map_infowindow_layout,
        null
    )

    private fun renderWindowText(marker: Marker, view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.title)
        val tvSnippet = view.findViewById<TextView>(R.id.snippet)
        val tvTest = view.findViewById<TextView>(R.id.test)

        tvTitle.text = marker.title
        tvSnippet.text = marker.snippet
        tvTest.text = testString
    }

    override fun getInfoContents(marker: Marker): View {
        renderWindowText(marker, mWindow)
        return mWindow
    }

    /**
     * A non-null return here makes the map use this view as the whole window, so the map does not
     * call getInfoContents.
     */
    override fun getInfoWindow(marker: Marker): View {
        renderWindowText(marker, mWindow)
        return mWindow
    }
}
