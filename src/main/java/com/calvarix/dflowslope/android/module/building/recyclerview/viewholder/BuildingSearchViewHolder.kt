/*
 * Looks up the name, address and clickable row views once per inflated row, so binding can reuse
 * them without calling findViewById again.
 */
package com.calvarix.dflowslope.android.module.building.recyclerview.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class BuildingSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.building_search_name_textview)
    val address: TextView = view.findViewById(R.id.building_search_address_textview)
    val rowLayout: RelativeLayout = view.findViewById(R.id.building_search_row_relative_layout)

    /**
     * Receives the selected object's root type name, its id and its display name.
     */
    interface ItemSelectedListener {
        fun onSelect(objectName: String, objectId: Int, itemName: String)
    }
}
