/*
 * Binds KeyListItem entries from the base adapter's itemList into rows inflated from
 * add_delete_icon_row, and routes taps to a KeyRowClick callback. Each bind sets the name and
 * gives the icon a green add drawable. Both the icon and the whole row report the item's id, so
 * either tap triggers the same addKeyCLick call.
 */
package com.calvarix.dflowslope.android.module.keys.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.keys.model.KeyListItem
import com.calvarix.dflowslope.android.module.keys.recyclerview.viewholder.KeysListRowHolder

/**
 * [RecyclerView.Adapter] for displaying the keys from which a lock can be created
 *
 */
class KeysListAdapter(context: Context, val callback: KeysListRowHolder.KeyRowClick) :
    BaseRecyclerViewAdapter<Any>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return KeysListRowHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.add_delete_icon_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as KeysListRowHolder).apply {
            // itemList is typed Any, so each entry is cast here, and an entry that is not a
            // KeyListItem throws ClassCastException.
            itemList[position].let { item ->
                item as KeyListItem

                name.text = item.name

                addIcon.apply {
                    setImageResource(R.drawable.ic_add_circle_green_24dp)
                    // Listeners are set again on every bind, so a recycled holder reports the id
                    // of the item it now shows, not the one it showed before.
                    setOnClickListener { callback.addKeyCLick(item.id) }
                }

                row.setOnClickListener { callback.addKeyCLick(item.id) }
            }
        }
    }
}
