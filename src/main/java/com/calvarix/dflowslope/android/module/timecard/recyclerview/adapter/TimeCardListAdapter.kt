/*
 * Binds a flat list that mixes employee header rows and labor rows into a RecyclerView, picking a
 * layout and holder for each item by its runtime type. getItemViewType maps each entry of itemList
 * to 0 or 1, onCreateViewHolder inflates the matching layout for that code, and onBindViewHolder
 * casts both holder and item back using the same code. Timer status decides the clock icon and
 * text colors, and for labor rows it also decides whether a tap is forwarded to laborCallback.
 * Header taps flip the item's expanded flag and report it through callback.
 */
package com.calvarix.dflowslope.android.module.timecard.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.timecard.model.LaborInfoViewItem
import com.calvarix.dflowslope.android.module.timecard.model.TimeCardListEmployeeViewItem
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.LaborRowViewHolder
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.TimeCardListHeaderViewHolder
import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData

/**
 * callback receives header expand toggles and laborCallback receives taps on active labor rows;
 * context is used only to resolve drawables, colors and strings while binding.
 */
class TimeCardListAdapter(private val context: Context,
                          val callback: TimeCardListHeaderViewHolder.TimeCardExpandClick,
                          private val laborCallback: LaborRowViewHolder.TimeCardLaborRowClick) :
        BaseRecyclerViewAdapter<Any>() {

    /**
     * Any item that is not a TimeCardListEmployeeViewItem gets code 1, so itemList must hold only
     * that type and LaborInfoViewItem or the cast in onBindViewHolder fails.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemList[position] is TimeCardListEmployeeViewItem) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val view: View

        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.time_card_list_employee_header, parent, false)
            holder = TimeCardListHeaderViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.time_card_labor_row, parent, false)
            holder = LaborRowViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Starting color that a branch keeps unless it reassigns it, e.g. an IS_PAUSED header
        // stays warn_dark while a RUNNING one becomes success_dark.
        var color = R.color.warn_dark
        when(holder.itemViewType) {
            0 -> {
                val itemHolder = holder as TimeCardListHeaderViewHolder

                val item: TimeCardListEmployeeViewItem = itemList[position] as TimeCardListEmployeeViewItem

                itemHolder.name.text = item.name
                itemHolder.hoursText.text = item.hours

                // The icon reflects expanded only as of this bind; the click below flips the flag
                // without redrawing, so the new icon appears only when the row is bound again.
                if (item.expanded) {
                    itemHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more_grey_24dp))
                } else {
                    itemHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_navigate_before_grey_24dp))
                }

                // The lambda captures this item, and setting it replaces any listener a recycled
                // holder had from an earlier row.
                itemHolder.rowLayout.setOnClickListener {
                    item.expanded = !item.expanded
                    callback.tcClick(item.employeeRef, item.expanded)
                }
                // Every branch sets the clock visibility, so a reused holder never keeps the
                // previous row's icon state.
                when (item.status) {
                    TimeCardData.TimerStatus.RUNNING -> {
                        itemHolder.clockIcon.visibility = View.VISIBLE
                        color = R.color.success_dark
                    }
                    TimeCardData.TimerStatus.IS_PAUSED -> {
                        itemHolder.clockIcon.visibility = View.VISIBLE
                    }
                    else -> {
                        itemHolder.clockIcon.visibility = View.GONE
                        color = R.color.material_header_text
                    }
                }
                itemHolder.name.setTextColor(ContextCompat.getColor(context, color))
                itemHolder.hoursText.setTextColor(ContextCompat.getColor(context, color))
            }
            1 -> {
                val itemHolder = holder as LaborRowViewHolder

                val item: LaborInfoViewItem = itemList[position] as LaborInfoViewItem

                itemHolder.startTime.text = item.startTime
                itemHolder.costCodeType.text = item.costCodeType
                itemHolder.jobName.text = item.job.name
                itemHolder.hours.text = item.hours

                // The pause label is set here but is shown only when the IS_PAUSED branch below
                // makes it visible; RUNNING and AVAILABLE hide it.
                if(item.status == TimeCardData.TimerStatus.IS_PAUSED) {
                    itemHolder.additionalText.text = context.getString(R.string.time_card_button_pause)
                } else {
                    itemHolder.additionalText.text = ""
                }

                when (item.status) {
                    TimeCardData.TimerStatus.RUNNING -> {
                        itemHolder.clockIcon.visibility = View.VISIBLE
                        itemHolder.additionalText.visibility = View.GONE
                        // A running or paused row that is not active has its listener removed in
                        // this branch.
                        if(item.active) {
                            itemHolder.laborLayout.setOnClickListener {
                                laborCallback.tcLaborClick(item.id, item.job)
                            }
                        } else {
                            itemHolder.laborLayout.setOnClickListener(null)
                        }

                        color = R.color.success_dark
                    }
                    TimeCardData.TimerStatus.IS_PAUSED -> {
                        itemHolder.clockIcon.visibility = View.VISIBLE
                        itemHolder.additionalText.visibility = View.VISIBLE
                        if(item.active) {
                            itemHolder.laborLayout.setOnClickListener {
                                laborCallback.tcLaborClick(item.id, item.job)
                            }
                        } else {
                            itemHolder.laborLayout.setOnClickListener(null)
                        }
                    }
                    // An available row is never clickable and hides the clock with INVISIBLE, so
                    // the icon's space stays in the layout.
                    TimeCardData.TimerStatus.AVAILABLE -> {
                        itemHolder.clockIcon.visibility = View.INVISIBLE
                        itemHolder.additionalText.visibility = View.GONE
                        itemHolder.laborLayout.setOnClickListener(null)
                        color = R.color.black_color
                    }
                    else -> {
                        color = R.color.black_color
                    }
                }

                // One color goes to all five text fields so the whole row reads as a single state,
                // e.g. black_color for AVAILABLE.
                itemHolder.startTime.setTextColor(ContextCompat.getColor(context, color))
                itemHolder.jobName.setTextColor(ContextCompat.getColor(context, color))
                itemHolder.costCodeType.setTextColor(ContextCompat.getColor(context, color))
                itemHolder.additionalText.setTextColor(ContextCompat.getColor(context, color))
                itemHolder.hours.setTextColor(ContextCompat.getColor(context, color))
            }
        }
    }
}
