package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class FieldReportRowViewHolder(view: View): RecyclerView.ViewHolder(view) {
    /**
     * The report's name travels with its id, so a handler can identify the report without
     * indexing the adapter's list.
     */
    interface FieldReportRowClick{
        fun fieldReportClick(rootId: Int, name: String)
    }
    val whoCreated: TextView = view.findViewById(R.id.field_report_whocreated)
    val fieldReportName: TextView = view.findViewById(R.id.field_report_name)
    val defaultName: TextView = view.findViewById(R.id.field_report_type)
    val layout : LinearLayout = view.findViewById(R.id.field_report_list_row_content_layout)

}
