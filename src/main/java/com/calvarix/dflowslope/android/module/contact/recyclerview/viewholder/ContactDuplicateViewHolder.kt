/*
 * Caches the views of one duplicate-contact row, so a RecyclerView adapter can bind the name,
 * company, title and email text and attach a tap handler without looking the views up again.
 */
package com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class ContactDuplicateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name : TextView = view.findViewById(R.id.contact_duplicate_row_name)
    val company : TextView = view.findViewById(R.id.contact_duplicate_row_company)
    val title : TextView = view.findViewById(R.id.contact_duplicate_row_title)
    val email : TextView = view.findViewById(R.id.contact_duplicate_row_email)
    /**
     * The row's root container; a click listener set here responds to taps anywhere on the row.
     */
    val rowLayout : LinearLayout = view.findViewById(R.id.contact_duplicate_row_linear_layout)

    /**
     * Reports only the person id of the tapped duplicate row.
     */
    interface ItemSelectedListener {
        fun onSelect(personId: Int)
    }
}
