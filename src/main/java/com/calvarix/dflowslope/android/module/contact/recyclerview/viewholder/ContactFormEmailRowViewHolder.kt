/*
 * Caches the views of one email entry in the contact form, reusing a generic icon row layout, and
 * gives the row a red remove icon. Taps are reported by the entry's UUID through the nested
 * listener, which keeps opening an entry separate from removing it.
 */
package com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import java.util.UUID

class ContactFormEmailRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val content : TextView = view.findViewById(R.id.material_form_item_icon_row_with_arrow_text_view)
    val icon : ImageView = view.findViewById(R.id.material_form_item_icon_row_with_arrow_icon_image)
    val contentLayout : LinearLayout = view.findViewById(R.id.material_form_item_icon_row_with_arrow_layout)
    val popoutLayout : LinearLayout = view.findViewById(R.id.material_form_item_icon_row_with_arrow_popup_icon_layout)

    init {
        // Set once when the holder is created rather than on each bind, so every recycled row
        // keeps this remove icon.
        icon.setImageResource(R.drawable.ic_remove_circle_red_24dp)
    }

    interface EmailRowListener {
        fun onEmailClicked(emailId: UUID)
        /**
         * The UUID has the same type as the third element of each triple in the view model's
         * emails list.
         */
        fun onRemoveEmail(emailId: UUID)
    }
}
