/*
 * Shows the watched string in a plain text row with no title label; if the layout lacks the text
 * view, binding sets nothing.
 */
package com.calvarix.dflowslope.android.view.material

import android.widget.RelativeLayout
import android.widget.TextView
import com.calvarix.dflowslope.android.R

/**
 * This form item does not display a prompt/title.
 */
class TextViewTitlelessMaterialFormItem(watch: String): MaterialFormItem<String, TextView>(watch) {


    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        inputView_holder.findViewById<TextView>(R.id.mat_form_item_row_text_view)?.text = watchValue
    }

    override fun getLayoutId() = R.layout.material_form_item_text_view_row

}
