/*
 * Shows a text row with a red remove icon; tapping the row content opens a one-item popup menu
 * whose selection reports this row's root string and id to an optional listener, which does the
 * actual removal. The constructor values are copied into read-only fields in init and reused by
 * every click.
 */
package com.calvarix.dflowslope.android.view.material

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvarix.dflowslope.android.R

class RemovableRootInfoMaterialFormItem(
    watch: String,
    _root: String,
    rootId: Int,
    _tag: String,
    _context: Context
) : MaterialFormItem<String, TextView>(watch) {

    val root: String
    val rootId: Int
    val tag: String
    val context: Context

    interface RemoveRowListener {
        fun onRemove(root: String, id: Int)
    }

    /**
     * Stays null until a caller sets it; while it is null, choosing the menu item only closes the
     * popup.
     */
    var callback: RemoveRowListener? = null

    init {
        root = _root
        this.rootId = rootId
        tag = _tag
        context = _context
    }

    override fun getLayoutId(): Int =
        R.layout.material_form_item_icon_row

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        inputView_holder.findViewById<TextView>(R.id.mat_form_item_icon_row_text_view)?.text = watchValue
        val contentLayout = inputView_holder.findViewById<LinearLayout>(R.id.icon_form_item_row_content_layout)
        val menuAnchor = inputView_holder.findViewById<LinearLayout>(R.id.popupmenu_icon_layout)

        // The layout must contain this image view, or the non-null assertion throws during
        // binding.
        val imageView = inputView_holder.findViewById<ImageView>(R.id.mat_form_item_icon_image)!!
        imageView.setImageResource(R.drawable.ic_remove_circle_red_24dp)

        if (null != contentLayout && null != menuAnchor) {
            contentLayout.setOnClickListener(View.OnClickListener {
                // A new popup is built on each tap and anchored to the icon layout rather than the
                // tapped row, so menu items never pile up.
                val popup = PopupMenu(context, menuAnchor)
                popup.setOnMenuItemClickListener {
                    if (callback != null) {
                        callback!!.onRemove(root, rootId)
                    }
                    return@setOnMenuItemClickListener true
                }
                popup.menu.add(0, 0, 0, context.resources.getString(R.string.deletenew_button_text))
                popup.show()
            })
        }
    }
}
