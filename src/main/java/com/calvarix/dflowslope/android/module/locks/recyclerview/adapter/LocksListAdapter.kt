/*
 * Shows lock rows in a RecyclerView, each with the lock's name and a remove icon. Tapping the icon
 * opens a one-item popup menu, and choosing that item passes the lock's id to the supplied
 * LockRowClick callback. Items are stored as Any and cast to LockListItem only when a row is
 * bound.
 */
package com.calvarix.dflowslope.android.module.locks.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.locks.model.LockListItem
import com.calvarix.dflowslope.android.module.locks.recyclerview.viewholder.LocksListRowHolder

class LocksListAdapter(val context: Context, val callback: com.calvarix.dflowslope.android.module.locks.recyclerview.viewholder.LocksListRowHolder.LockRowClick): BaseRecyclerViewAdapter<Any>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.add_delete_icon_row, parent, false)
        return LocksListRowHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rowHolder = holder as LocksListRowHolder
        // Every entry in the item list must be a LockListItem, or this cast throws when the row is
        // bound.
        val lockListItem = getItemList()[position] as LockListItem

        rowHolder.lockName.text = lockListItem.name

        rowHolder.deleteIcon.setImageResource(R.drawable.ic_remove_circle_red_24dp)
        rowHolder.deleteIcon.setOnClickListener {
            // The popup anchors to the row's popout layout rather than to the icon itself.
            PopupMenu(context, rowHolder.popoutLayout).apply {
                setOnMenuItemClickListener {
                    // Any item click deletes, since the menu holds only the one delete entry;
                    // returning true marks the click as handled.
                    callback.deleteLockClick(lockListItem.id)
                    true
                }
                menu.add(Menu.NONE, Menu.NONE, Menu.NONE, context.resources.getString(R.string.deletenew_button_text))
                show()
            }
        }

    }
}
