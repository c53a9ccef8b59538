/*
 * Caches the views of an employee header row in the time card list: name, clock icon, worked
 * hours, an expand chevron and the row layout. Expansion is reported through the nested callback
 * as an employee id together with the expanded state.
 */
package com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class TimeCardListHeaderViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.my_time_card_employee_header_name)
    val clockIcon: ImageView = view.findViewById(R.id.time_card_employee_clock_icon)
    val hoursText: TextView = view.findViewById(R.id.my_time_card_employee_working_hours)
    val expandIcon: ImageView = view.findViewById(R.id.my_time_card_employee_chevron_expand)

    init {
        // Looked up but not kept; the header icon is not exposed.
        val captionIcon: ImageView = view.findViewById(R.id.time_card_employee_header_icon)
    }

    /**
     * Property initializers and the init block run in declaration order, so this lookup happens
     * after the header icon lookup above.
     */
    val rowLayout: LinearLayout = view.findViewById(R.id.time_card_list_employee_header_layout)

    interface TimeCardExpandClick{
        fun tcClick(employeeId: Int, expanded:Boolean)
    }
}
