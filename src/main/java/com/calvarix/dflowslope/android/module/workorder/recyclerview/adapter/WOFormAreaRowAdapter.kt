/*
 * Shows AreaRowViewItem rows in a shared icon-row layout. A tap on a row's icon opens a one-entry
 * popup, and choosing that entry passes the row's id to the supplied AreaRowListener. This adapter
 * never changes itemList itself.
 */
package com.calvarix.dflowslope.android.module.workorder.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.workorder.recyclerview.AreaRowViewItem
import com.calvarix.dflowslope.android.module.workorder.recyclerview.viewholder.WOFormAreaRowViewHolder

class WOFormAreaRowAdapter(val context: Context,
                           val callback: WOFormAreaRowViewHolder.AreaRowListener) : BaseRecyclerViewAdapter<AreaRowViewItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false so that RecyclerView can attach the row view itself.
        val view = inflater.inflate(R.layout.material_form_item_icon_row_with_arrow,
                parent, false)
        return WOFormAreaRowViewHolder(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val areaHolder = holder as WOFormAreaRowViewHolder
        val areaViewItem = itemList[position]
        areaHolder.content.text = areaViewItem.name
        // The shared layout includes a chevron, and it is hidden for every area row.
        areaHolder.chevronIcon.visibility = View.GONE
        areaHolder.icon.setOnClickListener {
            // A new popup is built on each tap and anchored at popoutLayout, so it opens beside
            // the row.
            val popupMenu = PopupMenu(context, areaHolder.popoutLayout)
            // The menu holds a single entry, so any selection means removal. Returning true marks
            // the click as handled.
            popupMenu.setOnMenuItemClickListener { item ->
                callback.onRemoveArea(areaViewItem.id)
                true
            }
            popupMenu.menu.add(0, 0, 0, context.resources.getString(R.string.deletenew_button_text))
            popupMenu.show()
        }
    }

}
