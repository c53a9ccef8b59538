/*
 * Holds the views of one labor row in a time card list. It looks each child up once, when the
 * holder is built, so binding code can fill in start time, job name, extra text, cost code type,
 * hours and the clock icon without searching again. A tap is reported through the nested callback,
 * which carries a timer id and a DfRootInfo.
 */
package com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

class LaborRowViewHolder(view: View):RecyclerView.ViewHolder(view) {
    /**
     * If the layout lacks any of these ids, findViewById returns null and the non-null property
     * type makes construction throw.
     */
    val startTime:TextView = view.findViewById(R.id.time_card_labor_row_start_time)
    val jobName:TextView = view.findViewById(R.id.time_card_labor_row_job_name)
    val additionalText:TextView = view.findViewById(R.id.time_card_labor_row_additional_text)
    val costCodeType: TextView = view.findViewById(R.id.time_card_labor_row_cost_code_type)
    val clockIcon: ImageView = view.findViewById(R.id.time_card_labor_row_clock_icon)
    val hours: TextView = view.findViewById(R.id.time_card_labor_row_labor_hours)
    val laborLayout: RelativeLayout = view.findViewById(R.id.time_card_labor_row_content_layout)


    /**
     * Reports a tap with the row's timer id and DfRootInfo.
     */
    interface TimeCardLaborRowClick {
        fun tcLaborClick(timerId: Int, info: DfRootInfo)
    }
}
