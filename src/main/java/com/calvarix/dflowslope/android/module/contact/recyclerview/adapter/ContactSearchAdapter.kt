/*
 * Shows contact search results and lets only sales estimators be picked. onBindViewHolder tints
 * each row white or grey by salesEstimator and installs a matching click handler. Eligible rows
 * report the contact to the listener as a root type, id and name, while other rows only show a
 * short toast.
 */
package com.calvarix.dflowslope.android.module.contact.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder.ContactSearchViewHolder
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactQfAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

/**
 * context supplies colours, toast text and the toasts themselves, and callback receives
 * selections.
 */
class ContactSearchAdapter(val context: Context, val callback: ContactSearchViewHolder.ItemSelectedListener) : BaseRecyclerViewAdapter<MbContactQfAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContactSearchViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.contact_search_row_layout,
                        parent,
                        false
                )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ContactSearchViewHolder
        val record = itemList[position]

        viewHolder.name.setText(record.name)
        viewHolder.company.setText(record.companyName)
        viewHolder.title.setText(record.title)

        // Contacts that are not sales estimators are greyed out and cannot be selected
        if (record.salesEstimator == false) {
            // The tint is set in both branches because views are reused, so a grey row must be
            // turned white again when rebound to an estimator.
            viewHolder.rowLayout.background.setTint(ContextCompat.getColor(context, R.color.grey_color))
            viewHolder.rowLayout.setOnClickListener {
                // Tapping an ineligible row only explains why it can't be picked, and callback is
                // never called for it.
                Toast.makeText(context, context.resources
                        .getString(R.string.contact_toast_not_salesperson), Toast.LENGTH_SHORT).show()
            }
        } else {
            // The == false test sends every other value here, including null if the field allows
            // it, so such contacts stay selectable.
            viewHolder.rowLayout.background.setTint(ContextCompat.getColor(context, R.color.white_color))
            viewHolder.rowLayout.setOnClickListener {
                // Identifies the pick as a contact root object by the enum's string form, along
                // with the record's id and display name.
                callback.onSelect(
                        DfRootObject.Root.CONTACT.toString(),
                        record.id,
                        record.name
                )
            }
        }
    }
}
