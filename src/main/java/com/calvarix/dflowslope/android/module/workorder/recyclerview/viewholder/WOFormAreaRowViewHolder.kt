/*
 * Holds the views of one area row in a work-order form list, found once when the row is created so
 * later binding can reuse them. The row's image starts as the red remove-circle drawable, and
 * removal is reported through the nested listener with the area's id.
 */
package com.calvarix.dflowslope.android.module.workorder.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class WOFormAreaRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val content: TextView =
        view.findViewById(R.id.material_form_item_icon_row_with_arrow_text_view)
    val icon: ImageView = view.findViewById(R.id.material_form_item_icon_row_with_arrow_icon_image)
    val popoutLayout: LinearLayout =
        view.findViewById(R.id.material_form_item_icon_row_with_arrow_popup_icon_layout)
    val chevronIcon: ImageView = view.findViewById(R.id.form_item_row_chevron)

    init {
        val layout: LinearLayout =
            view.findViewById(R.id.material_form_item_icon_row_with_arrow_layout)

        // Set at construction, so every area row shows the remove icon before any data is bound.
        icon.setImageResource(R.drawable.ic_remove_circle_red_24dp)
    }

    /**
     * The owner of the list implements this; areaId identifies which area row to remove.
     */
    interface AreaRowListener {
        fun onRemoveArea(areaId: Int)
    }
}
