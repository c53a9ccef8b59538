/*
 * Looks up the title, subtitle, content, icon and layout views of a clickable row once per holder,
 * so binding only has to set their text, image and visibility.
 */
package com.calvarix.dflowslope.android.module.base.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class SingleLineClickableRowViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.form_item_title_label)
    val subtitle: TextView = view.findViewById(R.id.form_item_subtitle_label)
    val content: TextView = view.findViewById(R.id.mat_clickable_row_text_view)
    val icon: ImageView = view.findViewById(R.id.form_item_row_chevron)
    val rowLayout: LinearLayout = view.findViewById(R.id.form_item_row_content_layout)
    val titleLayout: LinearLayout = view.findViewById(R.id.title_layout)

    /**
     * onSelect gets the row's root, rootId and name together, so the listener needs no further
     * lookup.
     */
    interface ItemSelectedListener {
        fun onSelect(root: String, rootId: Int, name: String)
    }
}
