/*
 * Binds punch-clock rows that show each worker's timer status, start time and current job,
 * coloured green for running, amber for paused and neutral otherwise. A flag fixed at construction
 * picks the behaviour. In normal mode a row tap opens the worker's timer through pcClick. In
 * selection mode, idle workers can be ticked through pcOnCheckBoxChange, while workers with an
 * active timer cannot be selected.
 */
package com.calvarix.dflowslope.android.module.timecard.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.timecard.model.PunchClockInfoViewItem
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.PunchClockViewHolder
import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData.TimerStatus

class PunchClockAdapter(
        private val context: Context,
        val callback: PunchClockViewHolder.PunchClockClick,
        private val selectedMode: Boolean
) : BaseRecyclerViewAdapter<PunchClockInfoViewItem>() {

    /**
     * Every position gets the same view type, 0 or 1, so all rows follow selectedMode.
     * onBindViewHolder branches on this value through itemViewType.
     */
    override fun getItemViewType(position: Int): Int {
        return when(selectedMode) {
            false -> 0
            true -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.time_card_punch_clock_row, parent, false)
        return PunchClockViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PunchClockViewHolder
        val content = itemList[position]

        // A paused timer still counts as running, so both paused and running workers show their
        // job and are kept out of selection.
        val running = content.status == TimerStatus.IS_PAUSED ||
                content.status == TimerStatus.RUNNING
        // For example, a running worker on job "Dig" with ccName "A1" shows "Dig (A1)". Idle
        // workers get an empty string and a null job object.
        val jobName = if (running) content.job.name + " (" + content.ccName + ")" else ""
        val punchClockObj = if (running) content.job else null

        // worker is a pair. first is the worker id sent to pcOnCheckBoxChange, and second is the name
        // shown here.
        viewHolder.workerName.text = content.worker.second
        viewHolder.jobName.text = jobName
        viewHolder.timerStatus.text = content.timerStatusText
        viewHolder.timerStart.text = content.timerStart

        val checkBox = viewHolder.laborLayout.findViewById<CheckBox>(R.id.punch_clock_timer_status_checkbox)
        when (viewHolder.itemViewType) {
            0 -> {
                checkBox.visibility = View.GONE
                // pcClick gets the timer id, a one-element worker list, the job (null when idle),
                // the running flag and the name view.
                viewHolder.laborLayout.setOnClickListener {
                    callback.pcClick(content.timerId, listOf(content.worker), punchClockObj, running, viewHolder.workerName)
                }
            }
            1 -> {
                if (!running) {
                    checkBox.visibility = View.VISIBLE
                    viewHolder.checkBox.isChecked = content.selected
                    // Selection is reported by the worker id held in worker.first, not the timer
                    // id.
                    viewHolder.checkBox.setOnClickListener { checkBox ->
                        val workerId = content.worker.first
                        val checked = (checkBox as CheckBox).isChecked
                        callback.pcOnCheckBoxChange(workerId, checked)
                    }
                    // A row tap sets the box to the inverse of content.selected rather than of the
                    // box itself. A second tap reports the same value again unless the item's
                    // selected flag is updated and the row is rebound.
                    viewHolder.laborLayout.setOnClickListener {
                        viewHolder.checkBox.isChecked = !content.selected
                        callback.pcOnCheckBoxChange(content.worker.first, !content.selected)
                    }
                } else {
                    // Holders are recycled, so a row that was selectable for an idle worker must
                    // be unticked and lose its listeners. Otherwise a running worker could be
                    // selected.
                    checkBox.visibility = View.GONE
                    viewHolder.checkBox.isChecked = false
                    viewHolder.checkBox.setOnClickListener(null)
                    viewHolder.laborLayout.setOnClickListener(null)
                }
            }
        }

        // Only RUNNING shows the clock icon. Paused rows keep the start time and job but hide the
        // icon, and every other status hides all three views.
        when (content.status) {
            TimerStatus.RUNNING -> {
                viewHolder.clockIcon.visibility = View.VISIBLE
                viewHolder.timerStart.visibility = View.VISIBLE
                viewHolder.jobName.visibility = View.VISIBLE
            }
            TimerStatus.IS_PAUSED -> {
                viewHolder.clockIcon.visibility = View.GONE
                viewHolder.timerStart.visibility = View.VISIBLE
                viewHolder.jobName.visibility = View.VISIBLE
            }
            else -> {
                viewHolder.clockIcon.visibility = View.GONE
                viewHolder.timerStart.visibility = View.GONE
                viewHolder.jobName.visibility = View.GONE
            }
        }

        when (content.status) {
            TimerStatus.RUNNING -> {
                viewHolder.laborLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.success_light))
                viewHolder.workerName.setTextColor(ContextCompat.getColor(context, R.color.success_dark))
                viewHolder.jobName.setTextColor(ContextCompat.getColor(context, R.color.success_dark))
                viewHolder.timerStart.setTextColor(ContextCompat.getColor(context, R.color.success_dark))
                viewHolder.timerStatus.setTextColor(ContextCompat.getColor(context, R.color.success_dark))
            }
            TimerStatus.IS_PAUSED -> {
                viewHolder.laborLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.warn_light))
                viewHolder.workerName.setTextColor(ContextCompat.getColor(context, R.color.warn_dark))
                viewHolder.jobName.setTextColor(ContextCompat.getColor(context, R.color.warn_dark))
                viewHolder.timerStart.setTextColor(ContextCompat.getColor(context, R.color.warn_dark))
                viewHolder.timerStatus.setTextColor(ContextCompat.getColor(context, R.color.warn_dark))
            }
            else -> {
                // Idle rows use the shadowed row drawable instead of a flat colour. Because
                // holders are recycled, both the background and all four text colours must be
                // reset here.
                viewHolder.laborLayout.setBackgroundResource(R.drawable.row_with_shadow)
                viewHolder.workerName.setTextColor(ContextCompat.getColor(context, R.color.black_color))
                viewHolder.jobName.setTextColor(ContextCompat.getColor(context, R.color.black_color))
                viewHolder.timerStart.setTextColor(ContextCompat.getColor(context, R.color.bottom_unchecked))
                viewHolder.timerStatus.setTextColor(ContextCompat.getColor(context, R.color.bottom_unchecked))
            }
        }
    }
}
