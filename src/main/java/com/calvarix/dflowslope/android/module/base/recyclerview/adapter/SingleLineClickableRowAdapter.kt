/*
 * Binds rows that show an optional title and subtitle, a name and an optional icon, and reports
 * taps to the listener given to the constructor. onCreateViewHolder inflates the clickable-row
 * layout into a SingleLineClickableRowViewHolder, and onBindViewHolder fills it from the item at
 * that position in itemList, setting each optional view to VISIBLE or GONE.
 */
package com.calvarix.dflowslope.android.module.base.recyclerview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.viewholder.SingleLineClickableRowViewHolder
import com.calvarix.dflowslope.android.module.base.viewitem.SingleLineClickableRowViewItem

class SingleLineClickableRowAdapter(val callback: SingleLineClickableRowViewHolder.ItemSelectedListener): BaseRecyclerViewAdapter<SingleLineClickableRowViewItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // attachToRoot is false because RecyclerView adds the row itself, and passing the parent
        // still applies its layout params.
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.material_form_item_clickable_row, parent, false)

        return SingleLineClickableRowViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SingleLineClickableRowViewHolder
        val item = itemList[position]

        // Each branch sets visibility both ways because a recycled holder keeps the state of its
        // last item. An empty title also hides the whole title layout.
        if(item.title.count() > 0) {
            holder.title.text = item.title
            holder.title.visibility = View.VISIBLE
            holder.titleLayout.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.GONE
            holder.titleLayout.visibility = View.GONE
        }

        if(item.subtitle.count() > 0) {
            holder.subtitle.text = item.subtitle
            holder.subtitle.visibility = View.VISIBLE
        } else {
            holder.subtitle.visibility = View.GONE
        }

        holder.content.text = item.name

        // Icons are only shown when the listener is a navigation host fragment
        if(item.imageResourceId > 0 && callback is BaseNavHostFragment) {
            holder.icon.setImageResource(item.imageResourceId)
            holder.icon.visibility = View.VISIBLE
        } else {
            holder.icon.visibility = View.GONE
        }

        // The listener is set again on every bind, so a reused row reports the item it now shows.
        holder.rowLayout.setOnClickListener {
            callback.onSelect(item.rootObject.root, item.rootObject.rootId.toInt(), item.name)
        }

    }

}
