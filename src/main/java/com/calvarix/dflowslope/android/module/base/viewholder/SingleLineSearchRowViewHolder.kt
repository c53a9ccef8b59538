/*
 * Holds the text view and layout of a single-line search row. It declares an ItemSelectedListener
 * with the same onSelect(root, rootId, name) shape as the clickable row's listener.
 */
package com.calvarix.dflowslope.android.module.base.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class SingleLineSearchRowViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val info: TextView = view.findViewById(R.id.single_line_search_row_textview)
    val rowLayout: RelativeLayout = view.findViewById(R.id.single_line_search_row_layout)

    interface ItemSelectedListener {
        fun onSelect(root: String, rootId: Int, name: String)
    }
}
