/*
 * Shows one line of text per item and has no click handling. onCreateViewHolder inflates the
 * text-view row layout into a SingleTextViewViewHolder, and onBindViewHolder writes the item's
 * title from itemList into it.
 */
package com.calvarix.dflowslope.android.module.base.recyclerview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.base.viewholder.SingleTextViewViewHolder
import com.calvarix.dflowslope.android.module.base.viewitem.SingleTextViewItem

class SingleTextViewRowAdapter: BaseRecyclerViewAdapter<SingleTextViewItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.material_form_item_text_view_row, parent, false)

        return SingleTextViewViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SingleTextViewViewHolder
        val item = itemList[position]


        // Both branches set visibility, because a recycled holder may still be hidden from an
        // earlier item with an empty title.
        if(item.title.count() > 0) {
            holder.title.text = item.title
            holder.title.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.GONE
        }

    }

}
