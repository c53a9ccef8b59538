/*
 * Caches the text views and row container of one work-order search result, found once when the row
 * view is created. The nested listener reports a chosen row; WorkOrderSearchViewModel implements
 * it.
 */
package com.calvarix.dflowslope.android.module.workorder.recyclerview.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class WorkOrderSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val id: TextView = view.findViewById(R.id.workorder_search_row_id)
    val altId: TextView = view.findViewById(R.id.workorder_search_row_altid)
    val status: TextView = view.findViewById(R.id.workorder_search_status_textview)
    val bldgName: TextView = view.findViewById(R.id.workorder_search_bldg_name_textview)
    val bldgAddress: TextView = view.findViewById(R.id.workorder_search_bldg_address_textview)
    val statusDate: TextView = view.findViewById(R.id.workorder_search_date_textview)

    val rowLayout: LinearLayout = view.findViewById(R.id.workorder_search_row_linear_layout)

    interface ItemSelectedListener {
        // root and rootId identify the chosen object and name and nameId give its display label;
        // the view model turns them into a FragmentSearchResult.
        fun onSelect(root: String, rootId: Int, name: String, nameId: Int)
    }
}
