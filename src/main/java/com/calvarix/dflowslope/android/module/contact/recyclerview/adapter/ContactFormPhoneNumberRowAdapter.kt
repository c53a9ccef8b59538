/*
 * Lists a contact form's phone numbers as rows of formatted text and routes taps to a listener by
 * the row's uuid. Tapping the row content calls onPhoneClicked. Tapping the icon opens a popup
 * with one delete entry that calls onRemovePhone. It uses the same row layout and popup handling
 * as the email row adapter and, like it, never edits itemList.
 */
package com.calvarix.dflowslope.android.module.contact.recyclerview.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.contact.recyclerview.PhoneNumberRowViewItem
import com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder.ContactFormPhoneNumberRowViewHolder

class ContactFormPhoneNumberRowAdapter(val context: Context, val callback : ContactFormPhoneNumberRowViewHolder.PhoneNumberRowListener)
     : BaseRecyclerViewAdapter<PhoneNumberRowViewItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContactFormPhoneNumberRowViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.material_form_item_icon_row_with_arrow,
                        parent,
                        false
                )
        )
    }

    /**
     * The lint warning about concatenated text in setText is silenced because the label is
     * assembled from record fields.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ContactFormPhoneNumberRowViewHolder
        val record = itemList[position]

        // For type Cell, areaCode 604 and localNumber 5550100 the row reads "Cell: 604-5550100".
        // Empty parts still leave their separators in place.
        viewHolder.content.setText(record.type + ": " + record.areaCode
                + "-" + record.localNumber)

        viewHolder.contentLayout.setOnClickListener {
            callback.onPhoneClicked(record.uuid)
        }

        viewHolder.icon.setOnClickListener {
            // The popup is built fresh on each tap and anchored to popoutLayout. Its only item
            // deletes, so the handler ignores which item was chosen.
            val popup = PopupMenu(context, viewHolder.popoutLayout)
            popup.setOnMenuItemClickListener { _ ->
                callback.onRemovePhone(record.uuid)
                true
            }
            // Group, id and order are 0, and the label comes from the shared delete string.
            popup.menu.add(
                    0, 0, 0,
                    context.resources.getString(R.string.deletenew_button_text)
            )
            popup.show()
        }
    }
}
