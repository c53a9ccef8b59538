/*
 * Binds a row that shows displayText and, when tapped, opens a PopupMenu anchored to the popup
 * icon layout. The menu combines an optional menu resource held in watchValue with the extra
 * entries in menuItems, and the chosen item is passed to callback.
 */
package com.calvarix.dflowslope.android.view.material

import android.content.Context
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu

import com.calvarix.dflowslope.android.R

class IconPopupMenuMaterialFormItem(watchValue: Int = -1,
                                    val context: Context,
                                    val displayText: String = "",
                                    val menuItems: List<Pair<Int, String>> = listOf()) :
    MaterialFormItem<Int, TextView>(watchValue) {
    var callback: PopupMenuItemSelected? = null

    interface PopupMenuItemSelected {
        fun onClick(item: MenuItem)
    }

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        (inputView_holder.findViewById(R.id.mat_form_item_icon_row_text_view) as TextView?)?.text = displayText
        val layout = inputView_holder.findViewById<LinearLayout>(R.id.icon_form_item_row_content_layout)
        val popUpMenuLayout = inputView_holder.findViewById<LinearLayout>(R.id.popupmenu_icon_layout)
        // If either layout is missing from the inflated row, no tap handler is installed and the
        // row never shows a menu.
        if (layout != null && popUpMenuLayout != null) {
            layout.setOnClickListener {
                // A new PopupMenu is built on every tap, so items are never added twice to the
                // same menu.
                val popup = PopupMenu(context, popUpMenuLayout)
                popup.setOnMenuItemClickListener { item ->
                    callback?.onClick(item)
                    true
                }
                // A non-negative watch value is a menu resource to inflate
                if (watchValue > -1) {
                    popup.inflate(watchValue)
                }
                // Each pair becomes an item in group 0, with the pair's first value as its id, its
                // second as the title and its list position as its order; for example, [(7,
                // "Share")] adds id 7 titled Share at order 0.
                menuItems.forEachIndexed { index, item ->
                    popup.menu.add(0, item.first, index, item.second)
                }
                popup.show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.material_form_item_icon_row
    }
}
