/*
 * Caches the views of one work order labor row: worker name, start time with a separate dash
 * divider, cost code type, clock icon, hours, an edit icon and the content layout. A tap is
 * reported through the nested callback as the row's Int id with a LaborType, which is imported
 * from the timecard adapter package.
 */
package com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.LaborType

class WOLaborRowViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val workerName: TextView = view.findViewById(R.id.wo_ft_labor_worker_name)
    val startTime:TextView = view.findViewById(R.id.wo_ft_labor_row_start_time)
    val dashDivider: TextView = view.findViewById(R.id.wo_ft_labor_row_dash_divider)
    val costCodeType: TextView = view.findViewById(R.id.wo_ft_labor_row_cost_code_type)
    val clockIcon: ImageView = view.findViewById(R.id.wo_ft_labor_row_clock_icon)
    val hours: TextView = view.findViewById(R.id.wo_ft_labor_row_labor_hours)
    /**
     * Although it is named editIcon, this field is bound to the row's chevron view id.
     */
    val editIcon: ImageView = view.findViewById(R.id.wo_ft_labor_row_chevron)
    val laborLayout: LinearLayout = view.findViewById(R.id.wo_ft_labor_row_content_layout)

    interface WOLaborRowClick {
        // Passes the labor row's id together with its LaborType.
        fun woLaborClick(id: Int, laborType: LaborType)
    }
}
