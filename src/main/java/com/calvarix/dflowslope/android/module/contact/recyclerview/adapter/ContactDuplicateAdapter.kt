/*
 * Binds duplicate-contact records to rows showing name, company and title, plus an email marker
 * only for records flagged as email duplicates. RecyclerView gets a row view from
 * onCreateViewHolder, then onBindViewHolder fills it from the base adapter's itemList by position.
 * Tapping a row reports the record's personId to the supplied listener.
 */
package com.calvarix.dflowslope.android.module.contact.recyclerview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder.ContactDuplicateViewHolder
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactDuplicate

class ContactDuplicateAdapter(val callback : ContactDuplicateViewHolder.ItemSelectedListener) : BaseRecyclerViewAdapter<MbContactDuplicate>() {

    /**
     * There is only one row type, so viewType is ignored. Inflating with attachToRoot false lets
     * RecyclerView add the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContactDuplicateViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.contact_duplicate_row_layout,
                        parent,
                        false
                )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ContactDuplicateViewHolder
        val record = itemList[position]

        viewHolder.name.setText(record.name)
        viewHolder.company.setText(record.companyName)
        viewHolder.title.setText(record.title)

        // Both branches set visibility because held views are reused, so a company line hidden for
        // one record must be shown again for the next.
        if (record.companyName.isBlank()) {
            viewHolder.company.setVisibility(View.GONE)
        } else {
            viewHolder.company.setVisibility(View.VISIBLE)
        }

        if (record.title.isBlank()) {
            viewHolder.title.setVisibility(View.GONE)
        } else {
            viewHolder.title.setVisibility(View.VISIBLE)
        }

        if (!record.emailDup) {
            viewHolder.email.setVisibility(View.GONE)
        } else {
            viewHolder.email.setVisibility(View.VISIBLE)
        }

        // The lambda captures this record, so a rebound row reports the newly bound personId.
        viewHolder.rowLayout.setOnClickListener { _ ->
            callback.onSelect(record.personId)
        }
    }
}
