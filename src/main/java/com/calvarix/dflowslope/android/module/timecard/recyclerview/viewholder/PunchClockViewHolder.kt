/*
 * Caches the views of one punch clock row: worker, job, timer start and status texts, a clock
 * icon, the content layout and a checkbox. The nested callback has two separate paths. One handles
 * a tap on the row and the other a change of the checkbox.
 */
package com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

class PunchClockViewHolder(view: View):RecyclerView.ViewHolder(view) {
    val workerName: TextView = view.findViewById(R.id.punch_clock_worker_description)

    val jobName:TextView = view.findViewById(R.id.punch_clock_job_description)
    val timerStart: TextView = view.findViewById(R.id.punch_clock_timer_start_description)
    val timerStatus: TextView = view.findViewById(R.id.punch_clock_timer_status_description)
    val clockIcon: ImageView = view.findViewById(R.id.punch_clock_clock_icon)
    val laborLayout: LinearLayout = view.findViewById(R.id.punch_clock_row_content_layout)
    val checkBox: CheckBox = view.findViewById(R.id.punch_clock_timer_status_checkbox)

    interface PunchClockClick{
        // info is null for a row whose timer is not running.
        fun pcClick(timerId: Int, selections: List<Pair<Int,String>>, info: DfRootInfo?, jobSelected: Boolean, view: View)
        // The checkbox path is keyed by a worker id, while pcClick is keyed by a timer id and also
        // passes the selections, the jobSelected flag and the tapped view.
        fun pcOnCheckBoxChange(workerId: Int, checked: Boolean)
    }

}
