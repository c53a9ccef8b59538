/*
 * Lists field reports as date header rows mixed with report rows. getItemViewType gives 0 for a
 * FieldReportListDateViewItem and 1 for anything else. onCreateViewHolder inflates the header or
 * row layout to match, and onBindViewHolder casts both holder and item by that same type. Any
 * entry that is not a date header must be a FieldReportInfoViewItem, or the cast during bind
 * throws. Tapping a report row passes the report's id and name to reportCallback.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportInfoViewItem
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportListDateViewItem
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportRowHeaderHolder
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportRowViewHolder

class FieldReportListAdapter(
    context: Context,
    val reportCallback: FieldReportRowViewHolder.FieldReportRowClick)
    : BaseRecyclerViewAdapter<Any>() {

    override fun getItemViewType(position: Int): Int {
        return when(itemList[position]) {
            is FieldReportListDateViewItem -> 0
            else -> 1
        }
    }

    /**
     * View type 0 gets the header layout; every other value gets the report row layout, mirroring
     * the else branch of getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        @LayoutRes val layout: Int
        var sourceView: View
        val vh: RecyclerView.ViewHolder
        when(viewType) {
            0 -> {
                layout = R.layout.field_report_list_header
                sourceView = LayoutInflater.from(parent.context).inflate(layout,parent,false)
                vh = FieldReportRowHeaderHolder(sourceView)
            }
            else -> {
                layout = R.layout.field_report_list_row
                sourceView = LayoutInflater.from(parent.context).inflate(layout,parent,false)
                vh = FieldReportRowViewHolder(sourceView)
            }
        }
        return vh
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        when(viewHolder.itemViewType) {
            0 -> {
                val vh = viewHolder as FieldReportRowHeaderHolder
                val listDate = itemList[position] as FieldReportListDateViewItem

                // A header row only shows the dateRef text of its date item.
                vh.date.text = listDate.dateRef
            }
            else -> {
                val vh = viewHolder as FieldReportRowViewHolder
                val listSection = itemList[position] as FieldReportInfoViewItem
                vh.whoCreated.text = listSection.whoCreated
                vh.defaultName.text = listSection.defaultName

                // The report name is shown only when it differs from defaultName, which already
                // has its own view; otherwise it is cleared so a recycled row drops an earlier
                // report's name.
                if (listSection.frName != listSection.defaultName)
                {
                    vh.fieldReportName.text = listSection.frName
                }
                else {
                    vh.fieldReportName.text = ""
                }

                // The listener is replaced on each bind and passes frName even when it equals
                // defaultName.
                vh.layout.setOnClickListener {
                    reportCallback.fieldReportClick(listSection.id, listSection.frName)
                }
            }
        }
    }
}
