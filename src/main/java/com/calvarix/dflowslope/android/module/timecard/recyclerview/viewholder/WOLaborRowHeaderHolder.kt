/*
 * Caches the views of a work order labor header row: name, clock icon, hours, expand chevron and
 * row layout. Expansion goes out through its callback keyed by a String id, where the employee
 * header uses an Int.
 */
package com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class WOLaborRowHeaderHolder(view: View): RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.time_card_wo_list_header_name)
    val clockIcon: ImageView = view.findViewById(R.id.time_card_wo_list_clock_icon)
    val hoursText: TextView = view.findViewById(R.id.time_card_wo_list_working_hours)
    val expandIcon: ImageView = view.findViewById(R.id.time_card_wo_list_chevron_expand)
    val rowLayout: LinearLayout = view.findViewById(R.id.time_card_wo_list_header_layout)

    interface WOLaborExpandClick{
        fun woLaborExpandClick(id: String, expanded:Boolean)
    }
}
