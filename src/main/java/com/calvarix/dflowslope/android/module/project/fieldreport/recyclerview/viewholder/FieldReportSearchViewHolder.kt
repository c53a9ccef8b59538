/*
 * Holds the views of one search result row: the project name label, the item name label and the
 * layout that spans the row. Each is looked up by id at construction. The listener interface
 * passes the chosen result's root type, id and name together.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class FieldReportSearchViewHolder(view: View): RecyclerView.ViewHolder(view) {
    /**
     * Reports the selected result's root type, id and name in one call.
     */
    interface ItemSelectedListener {
        fun onSelect(root: String, rootId: Int, rootName: String)
    }

    val prjName: TextView = view.findViewById(R.id.field_report_search_project_name_textview)
    val name: TextView = view.findViewById(R.id.field_report_search_name_textview)
    /**
     * Keeping the whole row layout gives binding code a view that covers the full row, as well as
     * its two labels.
     */
    val rowLayout: RelativeLayout = view.findViewById(R.id.field_report_search_row_relative_layout)
}
