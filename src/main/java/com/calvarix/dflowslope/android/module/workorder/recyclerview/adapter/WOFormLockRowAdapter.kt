/*
 * Shows LockRowViewItem rows in the same icon-row layout as area rows. Tapping a row's icon opens
 * a popup with one delete entry, and choosing it passes that row's id to the LockRowListener. The
 * listener decides what happens next, because this adapter leaves itemList unchanged.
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
import com.calvarix.dflowslope.android.module.workorder.recyclerview.LockRowViewItem
import com.calvarix.dflowslope.android.module.workorder.recyclerview.viewholder.WOFormLockRowViewHolder

class WOFormLockRowAdapter(val context: Context,
                           val callback: WOFormLockRowViewHolder.LockRowListener) : BaseRecyclerViewAdapter<LockRowViewItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The parent is passed for layout params, but the view is not attached here. RecyclerView
        // attaches it later.
        val view = inflater.inflate(R.layout.material_form_item_icon_row_with_arrow,
                parent, false)
        return WOFormLockRowViewHolder(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val lockHolder = holder as WOFormLockRowViewHolder
        val lockViewItem = itemList[position]
        lockHolder.content.text = lockViewItem.name
        // The chevron is hidden for every lock row.
        lockHolder.chevronIcon.visibility = View.GONE
        lockHolder.icon.setOnClickListener {
            // Each tap creates its own popup anchored at popoutLayout, so no menu state is kept
            // between taps.
            val popupMenu = PopupMenu(context, lockHolder.popoutLayout)
            // Every item in this one-entry menu triggers removal. Returning true consumes the
            // click.
            popupMenu.setOnMenuItemClickListener { item ->
                callback.onRemoveLock(lockViewItem.id)
                true
            }
            popupMenu.menu.add(0, 0, 0, context.resources.getString(R.string.deletenew_button_text))
            popupMenu.show()
        }
    }

}
