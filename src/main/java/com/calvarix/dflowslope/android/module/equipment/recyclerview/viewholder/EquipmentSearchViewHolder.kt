/*
 * Looks up a search row's name text and clickable layout once per holder, so binding needs no view
 * search; the nested listener is what a row tap calls.
 */
package com.calvarix.dflowslope.android.module.equipment.recyclerview.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class EquipmentSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.equipment_search_name_textview)
    val rowLayout: RelativeLayout = view.findViewById(R.id.equipment_search_row_relative_layout)

    interface ItemSelectedListener {
        fun onSelect(root: String, id: Int, name: String)
    }
}
