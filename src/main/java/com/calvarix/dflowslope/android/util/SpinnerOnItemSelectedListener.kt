/*
 * Adapts a Kotlin callback to spinner selection events, passing on only the selected position and
 * ignoring the case where nothing is selected.
 */
package com.calvarix.dflowslope.android.util

import android.view.View
import android.widget.AdapterView

class SpinnerOnItemSelectedListener(private val update: (value: Int) -> Unit) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?,
                                view: View?, position: Int, id: Long) {
        update(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
