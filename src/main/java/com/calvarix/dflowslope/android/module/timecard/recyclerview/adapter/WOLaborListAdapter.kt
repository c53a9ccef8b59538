/*
 * Binds a list that mixes date header rows and work-order labor rows into a RecyclerView, choosing
 * layout and holder by each item's runtime type. getItemViewType returns 0 for date headers and 1
 * otherwise, onCreateViewHolder inflates the layout for that code, and onBindViewHolder casts both
 * holder and item back by the same code. Labor rows split on LaborType: manual entries depend on
 * approval and the active flag, and other entries depend on timer status. Header taps flip
 * expanded and report the dateRef through callback, while row taps report the entry id and type
 * through laborCallback.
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
import com.calvarix.dflowslope.android.module.timecard.model.WOLaborInfoViewItem
import com.calvarix.dflowslope.android.module.timecard.model.WOLaborListDateViewItem
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.WOLaborRowHeaderHolder
import com.calvarix.dflowslope.android.module.timecard.recyclerview.viewholder.WOLaborRowViewHolder
import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.LaborType

/**
 * callback handles date header expand toggles and laborCallback handles taps on labor rows;
 * context resolves drawables and colors while binding.
 */
class WOLaborListAdapter(private val context: Context,
                         val callback: WOLaborRowHeaderHolder.WOLaborExpandClick,
                         private val laborCallback: WOLaborRowViewHolder.WOLaborRowClick) :
        BaseRecyclerViewAdapter<Any>() {

    /**
     * Everything that is not a WOLaborListDateViewItem is treated as a labor row, so itemList must
     * contain only that type and WOLaborInfoViewItem or the casts below fail.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemList[position] is WOLaborListDateViewItem) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val view: View

        // attachToRoot is false since RecyclerView adds the returned view to the parent itself.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.time_card_wo_list_header, parent, false)
            holder = WOLaborRowHeaderHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.time_card_wo_ft_labor_row, parent, false)
            holder = WOLaborRowViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Default color kept by branches that do not set one, so a paused timer entry or a paused
        // header renders in warn_dark.
        var color = R.color.warn_dark
        // The labor branch is else rather than 1, so any code other than 0 binds as a labor row.
        when(holder.itemViewType) {
            0 -> {
                val itemHolder = holder as WOLaborRowHeaderHolder

                val item: WOLaborListDateViewItem = itemList[position] as WOLaborListDateViewItem

                itemHolder.name.text = item.date
                itemHolder.hoursText.text = item.hours

                if (item.expanded) {
                    itemHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more_grey_24dp))
                } else {
                    itemHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_navigate_before_grey_24dp))
                }

                // The captured item's flag is flipped before the callback, so the callback gets
                // the new state, e.g. a collapsed header reports true; the expand icon changes
                // only on the next bind.
                itemHolder.rowLayout.setOnClickListener {
                    item.expanded = !item.expanded
                    callback.woLaborExpandClick(item.dateRef, item.expanded)
                }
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
            else -> {
                val itemHolder = holder as WOLaborRowViewHolder

                val item: WOLaborInfoViewItem = itemList[position] as WOLaborInfoViewItem

                itemHolder.workerName.text = item.name
                itemHolder.startTime.text = item.start
                itemHolder.costCodeType.text = item.costCodeType
                itemHolder.hours.text = item.hours

                // Manual entries ignore timer status: the clock is hidden in both branches and the
                // text is black_color whether or not the entry is approved.
                if (item.type == LaborType.MANUAL) {
                    // Approved manual entries show a tick and are never clickable.
                    if (item.approved) {
                        itemHolder.clockIcon.visibility = View.GONE
                        itemHolder.editIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick))
                        itemHolder.editIcon.visibility = View.VISIBLE
                        itemHolder.laborLayout.setOnClickListener(null)
                    } else {
                        itemHolder.clockIcon.visibility = View.GONE
                        // An unapproved entry is clickable only while active; otherwise the edit
                        // icon is INVISIBLE, so its space stays in the layout but no chevron
                        // shows.
                        if (item.active) {
                            itemHolder.editIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_navigate_next_grey_24dp))
                            itemHolder.editIcon.visibility = View.VISIBLE
                            itemHolder.laborLayout.setOnClickListener {
                                laborCallback.woLaborClick(item.id, item.type)
                            }
                        } else {
                            itemHolder.editIcon.visibility = View.INVISIBLE
                            itemHolder.laborLayout.setOnClickListener(null)
                        }
                    }

                    color = R.color.black_color
                } else {
                    // Running and paused timer entries both show the clock and the chevron, but
                    // only running switches to success_dark. An inactive entry has its listener
                    // removed.
                    when (item.status) {
                        TimeCardData.TimerStatus.RUNNING -> {
                            itemHolder.clockIcon.visibility = View.VISIBLE
                            itemHolder.editIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_navigate_next_grey_24dp))
                            itemHolder.editIcon.visibility = View.VISIBLE
                            if(item.active) {
                                itemHolder.laborLayout.setOnClickListener {
                                    laborCallback.woLaborClick(item.id, item.type)
                                }
                            } else {
                                itemHolder.laborLayout.setOnClickListener(null)
                            }

                            color = R.color.success_dark
                        }
                        TimeCardData.TimerStatus.IS_PAUSED -> {
                            itemHolder.clockIcon.visibility = View.VISIBLE
                            itemHolder.editIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_navigate_next_grey_24dp))
                            itemHolder.editIcon.visibility = View.VISIBLE
                            if(item.active) {
                                itemHolder.laborLayout.setOnClickListener {
                                    laborCallback.woLaborClick(item.id, item.type)
                                }
                            } else {
                                itemHolder.laborLayout.setOnClickListener(null)
                            }
                        }
                        // Available timer entries hide the clock with GONE and the chevron with
                        // INVISIBLE, and clear any listener left on a recycled holder.
                        TimeCardData.TimerStatus.AVAILABLE -> {
                            itemHolder.clockIcon.visibility = View.GONE
                            itemHolder.editIcon.visibility = View.INVISIBLE
                            itemHolder.laborLayout.setOnClickListener(null)

                            color = R.color.black_color
                        }
                        else -> {
                            color = R.color.black_color
                        }
                    }
                }

                // The chosen color goes to all five text views, including the dash divider, e.g.
                // success_dark across the whole row for a RUNNING timer entry.
                itemHolder.workerName.setTextColor(ContextCompat.getColor(context, color))
                itemHolder.startTime.setTextColor(ContextCompat.getColor(context, color))
                itemHolder.dashDivider.setTextColor(ContextCompat.getColor(context, color))
                itemHolder.costCodeType.setTextColor(ContextCompat.getColor(context, color))
                itemHolder.hours.setTextColor(ContextCompat.getColor(context, color))
            }
        }
    }
}
