/*
 * Caches the views of one contact search result row: the name, company and title text, plus the
 * row container that receives taps.
 */
package com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class ContactSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name : TextView = view.findViewById(R.id.contact_search_name_textview)
    val company : TextView = view.findViewById(R.id.contact_search_company_name_textview)
    val title : TextView = view.findViewById(R.id.contact_search_title_textview)
    /**
     * Declared as a RelativeLayout, unlike the duplicate row's LinearLayout, so the view with this
     * id must be a RelativeLayout or the cast fails when the holder is built.
     */
    val rowLayout : RelativeLayout = view.findViewById(R.id.contact_search_row_relative_layout)

    /**
     * Unlike the duplicate listener, this passes the root type and name along with the id.
     */
    interface ItemSelectedListener {
        fun onSelect(root: String, id: Int, name: String)
    }
}
