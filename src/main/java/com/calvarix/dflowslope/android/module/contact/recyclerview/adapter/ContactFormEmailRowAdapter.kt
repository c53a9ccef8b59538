/*
 * Lists a contact form's email addresses, one row each, and turns taps into listener callbacks
 * keyed by the row's uuid. Tapping the row content calls onEmailClicked. Tapping the icon opens a
 * one-item popup whose choice calls onRemoveEmail. The adapter itself never alters itemList.
 */
package com.calvarix.dflowslope.android.module.contact.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.contact.recyclerview.EmailRowViewItem
import com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder.ContactFormEmailRowViewHolder

/**
 * context builds the popup menus and supplies the delete label, while rows are inflated from the
 * parent's context.
 */
class ContactFormEmailRowAdapter(val context: Context, val callback : ContactFormEmailRowViewHolder.EmailRowListener)
                    : BaseRecyclerViewAdapter<EmailRowViewItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContactFormEmailRowViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.material_form_item_icon_row_with_arrow,
                        parent,
                        false
                )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ContactFormEmailRowViewHolder
        val record = itemList[position]

        viewHolder.content.setText(record.email)
        // With an empty hint, a row whose email is blank shows nothing instead of placeholder
        // text.
        viewHolder.content.setHint("")

        viewHolder.contentLayout.setOnClickListener {
            callback.onEmailClicked(record.uuid)
        }

        viewHolder.icon.setOnClickListener {
            // A new popup is built on each icon tap and is anchored to popoutLayout rather than to
            // the icon.
            val popup = PopupMenu(context, viewHolder.popoutLayout)
            // The menu holds a single item, so any selection means delete, and returning true
            // marks the click as handled.
            popup.setOnMenuItemClickListener { _ ->
                callback.onRemoveEmail(record.uuid)
                true
            }
            // Group, id and order are all 0, and the id is never checked.
            popup.menu.add(
                    0, 0, 0,
                    context.resources.getString(R.string.deletenew_button_text)
            )
            popup.show()
        }
    }
}
