/*
 * Holds the views of one company search row, looked up once by id when the holder is created so
 * binding does not search the layout again, and declares the callback that rows use to report a
 * chosen company.
 */
package com.calvarix.dflowslope.android.module.company.recyclerview.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class CompanySearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name = view.findViewById<TextView>(R.id.company_search_name_textview)
    val nickname = view.findViewById<TextView>(R.id.company_search_nickname_textview)
    val type = view.findViewById<TextView>(R.id.company_search_type_textview)
    val address = view.findViewById<TextView>(R.id.company_search_address_textview)
    val rowLayout = view.findViewById<RelativeLayout>(R.id.company_search_row_relative_layout)

    interface ItemSelectedListener {
        fun onSelect(root: String, rootId: Int, name: String)
    }
}
