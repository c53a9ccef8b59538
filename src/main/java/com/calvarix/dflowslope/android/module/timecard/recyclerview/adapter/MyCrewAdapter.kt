/*
 * Lists the user's crew members as rows showing the employee name. Tapping a row opens a popup
 * menu with a single delete entry, anchored on the row's popout layout. Choosing that entry hands
 * the member's crew member id to the remove listener, which owns the actual removal.
 */
package com.calvarix.dflowslope.android.module.timecard.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.base.viewholder.RemovableMaterialRowViewHolder
import com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter.MbUserCrewMemberDetailViewAdapter

class MyCrewAdapter(
        val context: Context,
        val callback: RemovableMaterialRowViewHolder.RemoveRowListener
) : BaseRecyclerViewAdapter<MbUserCrewMemberDetailViewAdapter>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.material_form_item_icon_row, parent, false)
        return RemovableMaterialRowViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as RemovableMaterialRowViewHolder
        val content = itemList[position]
        viewHolder.content.text = content.employeeName
        // A new PopupMenu is built on each tap, so menu entries never pile up across clicks. The
        // listener is reassigned on every bind, so a recycled holder always acts on the member it
        // currently shows.
        viewHolder.rowLayout.setOnClickListener {
            val popup = PopupMenu(context, viewHolder.popoutLayout)
            var clickValue = ""
            // Only one entry is added, so any menu click means removal. Returning true marks the
            // click as handled.
            popup.setOnMenuItemClickListener {
                callback.onRemove(clickValue, content.crewMemberId)
                true
            }
            popup.menu.add(Menu.NONE, Menu.NONE, Menu.NONE, context.resources.getString(R.string.deletenew_button_text))
            popup.show()
        }

    }

}
