/*
 * Looks up the text, icon and popup-anchor views of one inflated row once, so the adapter can bind
 * them directly. It also declares the callback through which a row reports a delete request by
 * lock id.
 */
package com.calvarix.dflowslope.android.module.locks.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class LocksListRowHolder (view: View): RecyclerView.ViewHolder(view) {
    val lockName: TextView = view.findViewById(R.id.material_form_item_icon_row_text_view)
    val deleteIcon: ImageView = view.findViewById(R.id.material_form_item_icon_row_icon_image)
    val popoutLayout: LinearLayout = view.findViewById(R.id.material_form_item_icon_row_popup_icon_layout)

    interface LockRowClick {
        fun deleteLockClick(id: Int)
    }
}
