/*
 * Holds the title text, icon and container views of one inflated row, found once when the holder
 * is built, so an adapter can bind a key without looking the views up again.
 */
package com.calvarix.dflowslope.android.module.keys.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class KeysListRowHolder(view: View): RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.material_form_item_icon_row_text_view)
    val addIcon: ImageView = view.findViewById(R.id.material_form_item_icon_row_icon_image)
    val row: LinearLayout = view.findViewById(R.id.material_form_item_icon_row_layout)

    /**
     * Callback for a row tap; receives the key's id.
     */
    interface KeyRowClick {
        // The callback passes only the key id, so a listener must find anything else about the key
        // from its own data.
        fun addKeyCLick(keyId: Int)
    }
}
