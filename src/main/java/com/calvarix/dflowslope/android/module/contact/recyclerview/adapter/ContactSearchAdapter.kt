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
 * Selecting a row passes the CONTACT root type as a string, plus the record's id and name.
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
        val record = itemList[position] as MbContactQfAdapter

        viewHolder.getName().setText(record.getName())
        viewHolder.getCompany().setText(record.getCompanyName())
        viewHolder.getTitle().setText(record.getTitle())

        // Contacts that are not sales estimators are greyed out and cannot be selected
        if (record.getSalesEstimator() == false) {
            // The tint is set in both branches because reused rows would otherwise keep the
            // previous record's grey or white background.
            viewHolder.getRowLayout().getBackground().setTint(ContextCompat.getColor(context, R.color.grey_color))
            // A click listener is still set here, so tapping a greyed row shows a toast instead of
            // doing nothing or selecting it.
            viewHolder.getRowLayout().setOnClickListener {
                Toast.makeText(context, context.getResources()
                        .getString(R.string.contact_toast_not_salesperson), Toast.LENGTH_SHORT).show()
            }
        } else {
            viewHolder.getRowLayout().getBackground().setTint(ContextCompat.getColor(context, R.color.white_color))
            viewHolder.getRowLayout().setOnClickListener {
                callback.onSelect(
                        DfRootObject.Root.CONTACT.toString(),
                        record.getId(),
                        record.getName()
                )
            }
        }
    }
}
