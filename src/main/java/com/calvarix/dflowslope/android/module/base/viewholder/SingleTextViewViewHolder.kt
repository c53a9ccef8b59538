/*
 * Holds the single text view of a one-line text row, looked up once when the holder is built.
 */
package com.calvarix.dflowslope.android.module.base.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class SingleTextViewViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.mat_form_item_row_text_view)
}
