package com.calvarix.dflowslope.android.module.base.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class RemovableMaterialRowViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val content: TextView = view.findViewById(R.id.mat_form_item_icon_row_text_view)
    /**
     * The icon is private and fixed in init, so every row shows the same remove image.
     */
    private val icon: ImageView = view.findViewById(R.id.mat_form_item_icon_image)
    val rowLayout: LinearLayout = view.findViewById(R.id.icon_form_item_row_content_layout)
    val popoutLayout: LinearLayout = view.findViewById(R.id.popupmenu_icon_layout)

    /**
     * The row's name and id are passed together, so the listener gets both without looking up the
     * row's item.
     */
    interface RemoveRowListener {
        fun onRemove(name: String, id: Int)
    }

    init {
        icon.setImageResource(R.drawable.ic_remove_circle_red_24dp)
    }
}
